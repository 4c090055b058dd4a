/*
 * Rebuilds each request that passes through the OkHttp client with three extra headers and
 * forwards the copy down the chain. The headers carry a string resource plus the installed version
 * code and version name, all read from the running application. The class holds no state, so one
 * shared instance is registered on the client.
 */
package com.talverex.salepoison.version2.helper;

import com.talverex.salepoison.BaseApplication;
import com.talverex.salepoison.R;
import com.talverex.salepoison.util.AppInfo;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

// Adds the app's name and version headers to every outgoing request
final class AppHeaderInterceptor implements Interceptor {

    public static final AppHeaderInterceptor INSTANCE = new AppHeaderInterceptor();

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // addHeader appends rather than replaces, so a request that already carries one of these
        // headers would send both values.
        builder.addHeader("app-name",
                BaseApplication.getInstance().getString(R.string.weblink_host));
        // The version code is turned into text because header values are strings.
        builder.addHeader("app-version-code",
                String.valueOf(AppInfo.getVersionCode(BaseApplication.getInstance())));
        builder.addHeader("app-version-name",
                AppInfo.getVersionName(BaseApplication.getInstance()));
        // Keeps the original method and body on the rebuilt request.
        builder.method(request.method(), request.body());

        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }
}
