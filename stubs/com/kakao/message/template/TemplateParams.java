// Stand-in for the Kakao SDK v1 message templates (com.kakao.message.template), which are not served: the members the app calls.
package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

/** A message template as KakaoLink sends it: its object type and its JSON form. */
public abstract class TemplateParams {
    public abstract String getObjectType();

    public abstract JSONObject toJSONObject() throws JSONException;
}
