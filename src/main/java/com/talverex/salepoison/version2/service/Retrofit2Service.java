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

import l.y.c_2;
import l.y.d_2;
import l.y.e_2;
import l.y.l_2;
import l.y.r;
import retrofit2.Call;

/**
 * Retrofit endpoint declarations; each takes its parameters as a HashMap and returns a Call typed
 * to its response.
 */
public interface Retrofit2Service {
    @l_2("/api/check_app.php")
    Call<CheckAppResponse> checkApp(@r HashMap<String, Object> map);

    @l_2("/api/check_gcm.php")
    Call<CheckGcmResponse> checkGcm(@r HashMap<String, Object> map);

    @l_2("/api/get_banner_info.php")
    Call<BannerInfoResponse> getBannerInfo(@r HashMap<String, Object> map);

    @l_2("/api/get_category.php")
    Call<GetCategoryResponse> getCategoryHeader(@r HashMap<String, Object> map);

    @l_2("/api/get_splash.php")
    Call<SplashResponse> getSplashInfo(@r HashMap<String, Object> map);

    /**
     * The only endpoint under /v2; it alone carries d_2 and puts its map under c_2.
     */
    @d_2
    @l_2("/v2/set_counsel.php")
    Call<SetCounselResponse> setCounsel(@c_2 HashMap<String, Object> map);

    @l_2("/api/get_version_info.php")
    Call<VersionInfoResponse> getVersionInfo(@r HashMap<String, Object> map);

    /**
     * Calls get_extension.php and is the only method marked e_2 instead of l_2.
     */
    @e_2("/api/get_extension.php")
    Call<GiftResponse> getGift(@r HashMap<String, Object> map);
}
