// Stand-in for the Kakao SDK v1 message templates (com.kakao.message.template), which are not served: the members the app calls.
package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

/** A button under a message: its title and where it leads. */
public class ButtonObject {
    private final String title;
    private final LinkObject link;

    public ButtonObject(String title, LinkObject link) {
        this.title = title;
        this.link = link;
    }

    JSONObject toJSONObject() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("title", title);
        o.put("link", link.toJSONObject());
        return o;
    }
}
