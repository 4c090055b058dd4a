/*
 * Declares the server API for Retrofit. Each method returns a Call for one PHP endpoint with its
 * response type, and takes a map of parameters whose values Retrofit turns into strings. Every
 * method except setCounsel sends the map as URL query parameters, even on POST, so those values
 * travel in the URL.
 */
package com.talverex.salepoison.version2.service;

import com.talverex.salepoison.version2.message.BannerInfoResponse;
import com.talverex.salepoison.version2.message.CheckAppResponse;
import com.talverex.salepoison.version2.message.CheckGcmResponse;
import com.talverex.salepoison.version2.message.GetCategoryResponse;
import com.talverex.salepoison.version2.message.GiftResponse;
import com.talverex.salepoison.version2.message.SetCounselResponse;
import com.talverex.salepoison.version2.message.SplashResponse;
import com.talverex.salepoison.version2.message.VersionInfoResponse;

import java.util.HashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.Call;

public interface Retrofit2Service {
    /**
     * The same check_app.php endpoint that FcmTokenUpdateJobService posts its device details to
     * through ApiClient.
     */
    @POST("/api/check_app.php")
    Call<CheckAppResponse> checkApp(@QueryMap HashMap<String, Object> map);

    /**
     * The same check_gcm.php endpoint that FcmTokenUpdateJobService calls through ApiClient, where
     * result_code 200 or 300 decides the next step.
     */
    @POST("/api/check_gcm.php")
    Call<CheckGcmResponse> checkGcm(@QueryMap HashMap<String, Object> map);

    @POST("/api/get_banner_info.php")
    Call<BannerInfoResponse> getBannerInfo(@QueryMap HashMap<String, Object> map);

    @POST("/api/get_category.php")
    Call<GetCategoryResponse> getCategoryHeader(@QueryMap HashMap<String, Object> map);

    @POST("/api/get_splash.php")
    Call<SplashResponse> getSplashInfo(@QueryMap HashMap<String, Object> map);

    /**
     * The only endpoint under /v2; it alone is form-encoded and puts its map in the form fields.
     */
    @FormUrlEncoded
    @POST("/v2/set_counsel.php")
    Call<SetCounselResponse> setCounsel(@FieldMap HashMap<String, Object> map);

    @POST("/api/get_version_info.php")
    Call<VersionInfoResponse> getVersionInfo(@QueryMap HashMap<String, Object> map);

    /**
     * Calls get_extension.php and is the only method sent as GET instead of POST.
     */
    @GET("/api/get_extension.php")
    Call<GiftResponse> getGift(@QueryMap HashMap<String, Object> map);
}
