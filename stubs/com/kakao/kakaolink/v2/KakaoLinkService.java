// Stand-in for the Kakao SDK v1 KakaoLink (com.kakao.kakaolink.v2), which is not served: the members the app calls.
package com.kakao.kakaolink.v2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.kakao.message.template.TemplateParams;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

/**
 * Sends a message template to KakaoTalk: builds the kakaolink://send link with the app key (manifest
 * meta-data com.kakao.sdk.AppKey) and the template's JSON, and hands it to KakaoTalk. The callback hears
 * the link on success, or the error when KakaoTalk cannot take it.
 */
public class KakaoLinkService {
    public static final String KAKAOTALK_PACKAGE = "com.kakao.talk";
    private static final KakaoLinkService INSTANCE = new KakaoLinkService();

    public static KakaoLinkService getInstance() {
        return INSTANCE;
    }

    public void sendDefault(Context context, TemplateParams params, ResponseCallback<KakaoLinkResponse> callback) {
        try {
            String link = new Uri.Builder().scheme("kakaolink").authority("send")
                    .appendQueryParameter("linkver", "4.0")
                    .appendQueryParameter("appkey", appKey(context))
                    .appendQueryParameter("template_json", params.toJSONObject().toString())
                    .build().toString();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.setPackage(KAKAOTALK_PACKAGE);
            if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            callback.onSuccess(new KakaoLinkResponse(link));
        } catch (ActivityNotFoundException | org.json.JSONException e) {
            callback.onFailure(new ErrorResult(e));
        }
    }

    private static String appKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object key = info.metaData == null ? null : info.metaData.get("com.kakao.sdk.AppKey");
            return key == null ? "" : key.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
