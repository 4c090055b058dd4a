/*
 * Sends the app's API calls through one shared Retrofit setup. A static initializer builds an
 * OkHttp client with 5-second timeouts and the header interceptor, then builds Retrofit with Gson
 * from the base URL in Constants. Each request method creates the service lazily, turns its
 * RequestMessage into a map and enqueues the call through a RetryableCallback that passes only
 * final outcomes to the caller. changeBaseUrl replaces both the Retrofit instance and the service,
 * so requests made after it go to the new URL.
 */
package com.talverex.salepoison.version2.helper;

import com.talverex.salepoison.version2.message.BannerInfoResponse;
import com.talverex.salepoison.version2.message.CheckAppResponse;
import com.talverex.salepoison.version2.message.CheckGcmResponse;
import com.talverex.salepoison.version2.message.GetCategoryResponse;
import com.talverex.salepoison.version2.message.GiftResponse;
import com.talverex.salepoison.version2.message.RequestMessage;
import com.talverex.salepoison.version2.message.SetCounselResponse;
import com.talverex.salepoison.version2.message.SplashResponse;
import com.talverex.salepoison.version2.message.VersionInfoResponse;
import com.talverex.salepoison.version2.service.Retrofit2Service;
import com.talverex.salepoison.version2.util.Constants;
import com.talverex.salepoison.version2.util.RetryableCallback;

import okhttp3.OkHttpClient;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class NetworkApi {
    public static final NetworkApi INSTANCE;

    /**
     * Created lazily by the first request method or replaced by changeBaseUrl, and shared by every
     * request method, so all of them follow the latest base URL.
     */
    static Retrofit2Service retrofit2Service;
    /**
     * Built once and reused across base URL changes, so the timeouts and the header interceptor
     * stay the same whichever URL is in use.
     */
    private static final OkHttpClient okHttpClient;
    /**
     * Rebuilt by changeBaseUrl; the request methods read it only while retrofit2Service is still
     * null.
     */
    private static Retrofit retrofit;

    static {
        // INSTANCE must be set first, because the Retrofit builder below calls
        // INSTANCE.getBaseUrl(). Assigning it later would leave INSTANCE null at that call and
        // make class loading fail.
        INSTANCE = new NetworkApi();
        // OkHttp 설정
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Connect, read and write each get their own 5-second limit; a call that exceeds one
        // fails, and the enqueued callback receives that failure.
        clientBuilder.connectTimeout(5L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(5L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(5L, TimeUnit.SECONDS);
        // Header 설정
        clientBuilder.addInterceptor(AppHeaderInterceptor.INSTANCE);
        okHttpClient = clientBuilder.build();
        // Retrofit 생성
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The base URL is read from Constants.URL.BASE only at this moment; a later write to that
        // field takes effect only through changeBaseUrl.
        retrofitBuilder.baseUrl(INSTANCE.getBaseUrl());
        retrofitBuilder.client(okHttpClient);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofit = retrofitBuilder.build();
    }

    private NetworkApi() {
    }

    /**
     * Every request method passes this map as the only argument to its service call.
     */
    private final HashMap<String, Object> createMessage(RequestMessage requestMessage) {
        return requestMessage.toQueryMap();
    }

    /**
     * The anonymous RetryableCallback is bound to the same call and forwards only what it reports
     * as final: onFinalFailure becomes the caller's onFailure and onFinalResponse becomes
     * onResponse.
     */
    private final <T> void enqueueWithRetry(Call<T> call, Callback<T> callback) {
        call.enqueue(new RetryableCallback(call) {
            @Override
            public void onFinalFailure(Call call, Throwable t) {
                callback.onFailure(call, t);
            }

            @Override
            public void onFinalResponse(Call call, Response response) {
                callback.onResponse(call, response);
            }
        });
    }

    private final String getBaseUrl() {
        return Constants.URL.BASE;
    }

    /*
        Helper Function
     */
    public final void changeBaseUrl(String url) {
        // The shared constant is written first because getBaseUrl on the next line reads it back.
        Constants.URL.BASE = url;

        // Reuses the existing OkHttp client so only the base URL changes. The service is recreated
        // straight away, because the old one stays bound to the previous Retrofit.
        retrofit = (new Retrofit.Builder()).baseUrl(getBaseUrl()).client(okHttpClient).addConverterFactory(GsonConverterFactory.create()).build();
        retrofit2Service = retrofit.create(Retrofit2Service.class);
    }

    public final void requestBannerInfo(RequestMessage requestMessage, final Callback<BannerInfoResponse> callback) {
        // The first request after class load builds the service from the current Retrofit; every
        // request method repeats this check.
        if (retrofit2Service == null) {
            retrofit2Service = retrofit.create(Retrofit2Service.class);
        }
        HashMap<String, Object> map = createMessage(requestMessage);
        Call<BannerInfoResponse> call = retrofit2Service.getBannerInfo(map);
        // Returns at once, and the result arrives later on the caller's callback.
        INSTANCE.enqueueWithRetry(call, callback);
    }

    public final void requestCategoryHeader(RequestMessage requestMessage, final Callback<GetCategoryResponse> callback) {
        if (retrofit2Service == null) {
            retrofit2Service = retrofit.create(Retrofit2Service.class);
        }
        HashMap<String, Object> map = createMessage(requestMessage);
        Call<GetCategoryResponse> call = retrofit2Service.getCategoryHeader(map);
        INSTANCE.enqueueWithRetry(call, callback);
    }

    public final void requestCheckApp(RequestMessage requestMessage, final Callback<CheckAppResponse> callback) {
        if (retrofit2Service == null) {
            retrofit2Service = retrofit.create(Retrofit2Service.class);
        }
        HashMap<String, Object> map = createMessage(requestMessage);
        Call<CheckAppResponse> call = retrofit2Service.checkApp(map);
        INSTANCE.enqueueWithRetry(call, callback);
    }

    public final void requestCheckGcm(RequestMessage requestMessage, final Callback<CheckGcmResponse> callback) {
        if (retrofit2Service == null) {
            retrofit2Service = retrofit.create(Retrofit2Service.class);
        }
        HashMap<String, Object> map = createMessage(requestMessage);
        Call<CheckGcmResponse> call = retrofit2Service.checkGcm(map);
        INSTANCE.enqueueWithRetry(call, callback);
    }

    public final void requestGift(RequestMessage requestMessage, final Callback<GiftResponse> callback) {
        if (retrofit2Service == null) {
            retrofit2Service = retrofit.create(Retrofit2Service.class);
        }
        HashMap<String, Object> map = createMessage(requestMessage);
        Call<GiftResponse> call = retrofit2Service.getGift(map);
        INSTANCE.enqueueWithRetry(call, callback);
    }

    public final void requestSetCounsel(RequestMessage requestMessage, final Callback<SetCounselResponse> callback) {
        if (retrofit2Service == null) {
            retrofit2Service = retrofit.create(Retrofit2Service.class);
        }
        HashMap<String, Object> map = createMessage(requestMessage);
        Call<SetCounselResponse> call = retrofit2Service.setCounsel(map);
        INSTANCE.enqueueWithRetry(call, callback);
    }

    public final void requestSplashInfo(RequestMessage requestMessage, final Callback<SplashResponse> callback) {
        if (retrofit2Service == null) {
            retrofit2Service = retrofit.create(Retrofit2Service.class);
        }
        HashMap<String, Object> map = createMessage(requestMessage);
        Call<SplashResponse> call = retrofit2Service.getSplashInfo(map);
        INSTANCE.enqueueWithRetry(call, callback);
    }

    public final void requestVersionInfo(RequestMessage requestMessage, final Callback<VersionInfoResponse> callback) {
        if (retrofit2Service == null) {
            retrofit2Service = retrofit.create(Retrofit2Service.class);
        }
        HashMap<String, Object> map = createMessage(requestMessage);
        // Follows the same path as the other request methods; only the service method and the
        // response type differ.
        Call<VersionInfoResponse> call = retrofit2Service.getVersionInfo(map);
        INSTANCE.enqueueWithRetry(call, callback);
    }
}
