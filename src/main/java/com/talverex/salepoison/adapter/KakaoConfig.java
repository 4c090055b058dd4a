package com.talverex.salepoison.adapter;

import android.content.Context;

import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.KakaoAdapter;
import com.talverex.salepoison.BaseApplication;

/**
 * The app's settings for the Kakao SDK (KakaoSDK.init in BaseApplication): the application context.
 */
public class KakaoConfig extends KakaoAdapter {
    @Override
    public IApplicationConfig getApplicationConfig() {
        return new IApplicationConfig() {
            @Override
            public Context getApplicationContext() {
                return BaseApplication.getInstance().getApplicationContext();
            }
        };
    }
}
