/*
 * Application subclass that sets up process-wide services once per launch and exposes itself as a
 * static singleton. onCreate stores the instance, then initializes logging, Google Analytics, the
 * HTTP client, the Kakao SDK and AdBrix. It then registers for AdBrix deferred deep links and
 * seeds GlobalData with a SharedPrefHelper, the device-based uid and any saved server URL. Screen
 * tracking goes through one lazily created Tracker shared by all callers, and deferred deep links
 * arrive as JSON and are turned into a new-task view intent.
 */
package com.talverex.salepoison;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.application.AbxActivityHelper;
import com.igaworks.v2.core.application.AbxActivityLifecycleCallbacks;
import com.talverex.salepoison.adapter.KakaoConfig;
import com.talverex.salepoison.helper.SharedPrefHelper;
import com.talverex.salepoison.network.ApiClient;
import com.talverex.salepoison.util.DeviceIdProvider;
import com.talverex.salepoison.version2.GlobalData;
import com.talverex.salepoison.version2.helper.NetworkApi;
import com.kakao.auth.KakaoSDK;

import org.json.JSONObject;

/**
 * Application 공통 클래스
 */
public class BaseApplication extends Application implements AdBrixRm.DeferredDeeplinkListener {
    private static volatile BaseApplication instance = null;
    private static Tracker tracker = null;
    private static GoogleAnalytics googleAnalytics;

    /**
     * Only valid between onCreate and onTerminate; outside that window instance is null and this
     * throws instead of returning null.
     */
    public static BaseApplication getInstance() {
        if (instance == null) {
            throw new IllegalStateException("this application does not inherit com.kakao.BaseApplication");
        }
        return instance;
    }

    /**
     * Synchronized so concurrent first calls build a single Tracker; it relies on googleAnalytics,
     * which is set in onCreate, so it must not run earlier.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = googleAnalytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context has to be attached before MultiDex.install, which runs here so classes
        // from secondary dex files can load by the time onCreate executes.
        super.attachBaseContext(base);
    	/*
    	 * 멀티덱스 설정
    	 */
    	MultiDex.install(this);
    }
    
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance works from this point on.
		instance = this;

		// A logger failure is swallowed so it cannot stop application startup.
		try {
			com.orhanobut.logger.Logger.init();
		} catch (Exception e) {
		}

        googleAnalytics =  GoogleAnalytics.getInstance(this);

		/**
		 * ApiClient 초기화
		 */
		ApiClient.init(this);

        /**
         * KakaoSDK 초기화
         */
        KakaoSDK.init(new KakaoConfig());

        /**
         * 애드브릭스 초기화
         */
        AbxActivityHelper.initializeSdk(this, getResources().getString(R.string.adbrix_rm_appkey), getResources().getString(R.string.adbrix_rm_secretkey));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(new AbxActivityLifecycleCallbacks());
        }

        AdBrixRm.setDeferredDeeplinkListener(BaseApplication.this);

        /**
         * SharedPreferences 클래스 객체 생성
         */
        GlobalData.getInstance().sphHelper = new SharedPrefHelper(this);

        // The uid is set from the device id on every launch, after sphHelper exists.
        GlobalData.getInstance().setUid(new DeviceIdProvider(getBaseContext()).getDeviceId().toString());

        // The server picked in the splash's dev-server list, in force for every client from the start.
        String devServerUrl = GlobalData.getInstance().sphHelper.getString("devServerUrl");
        // Only a non-empty saved URL changes the NetworkApi base URL; an empty string leaves it as
        // it is.
        if (!devServerUrl.isEmpty()) NetworkApi.INSTANCE.changeBaseUrl(devServerUrl);

    }

    @Override
    public void onReceiveDeferredDeeplink(String deeplinkCmd) {
        Uri deepLinkUri = null;
        try {
            // Expects a JSON object with a string 'deeplink'; malformed JSON or a missing key
            // throws, is logged, and leaves deepLinkUri null so nothing is launched.
            JSONObject jsonObject   = new JSONObject(deeplinkCmd);
            String link             = jsonObject.getString("deeplink");
            if(link != null && link.length() > 0)
                deepLinkUri         = Uri.parse(link);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(deepLinkUri != null) {
            Intent intent = new Intent();
            intent.setData(deepLinkUri);
            // Started from the application context, outside any task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        }

    }

    @Override
	public void onTerminate() {
		super.onTerminate();
		instance = null;
	}
	
	public void trackScreen(String screenName) {
		tracker = getTracker();
		// Concatenating with an empty string turns a null name into the text 'null' rather than
		// failing.
		tracker.setScreenName("" + screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	public static void trackActivity(Activity activity) {
    }
	
}
