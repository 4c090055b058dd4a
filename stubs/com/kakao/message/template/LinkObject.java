// Stand-in for the Kakao SDK v1 message templates (com.kakao.message.template), which are not served: the members the app calls.
package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

/** Where a tap on a message leads: a web URL, a mobile web URL, and the parameters handed to the app. */
public class LinkObject {
    private final String webUrl;
    private final String mobileWebUrl;
    private final String androidExecutionParams;
    private final String iosExecutionParams;

    private LinkObject(Builder b) {
        webUrl = b.webUrl;
        mobileWebUrl = b.mobileWebUrl;
        androidExecutionParams = b.androidExecutionParams;
        iosExecutionParams = b.iosExecutionParams;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    JSONObject toJSONObject() throws JSONException {
        JSONObject o = new JSONObject();
        o.putOpt("web_url", webUrl);
        o.putOpt("mobile_web_url", mobileWebUrl);
        o.putOpt("android_execution_params", androidExecutionParams);
        o.putOpt("ios_execution_params", iosExecutionParams);
        return o;
    }

    public static class Builder {
        private String webUrl;
        private String mobileWebUrl;
        private String androidExecutionParams;
        private String iosExecutionParams;

        public Builder setWebUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public Builder setMobileWebUrl(String mobileWebUrl) {
            this.mobileWebUrl = mobileWebUrl;
            return this;
        }

        public Builder setAndroidExecutionParams(String params) {
            this.androidExecutionParams = params;
            return this;
        }

        public Builder setIosExecutionParams(String params) {
            this.iosExecutionParams = params;
            return this;
        }

        public LinkObject build() {
            return new LinkObject(this);
        }
    }
}
