// Stand-in for the Kakao SDK v1 message templates (com.kakao.message.template), which are not served: the members the app calls.
package com.kakao.message.template;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The "feed" message: one content block and its buttons. */
public class FeedTemplate extends TemplateParams {
    private final ContentObject content;
    private final List<ButtonObject> buttons;

    private FeedTemplate(Builder b) {
        content = b.content;
        buttons = b.buttons;
    }

    public static Builder newBuilder(ContentObject content) {
        return new Builder(content);
    }

    @Override
    public String getObjectType() {
        return "feed";
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("object_type", getObjectType());
        o.put("content", content.toJSONObject());
        JSONArray array = new JSONArray();
        for (ButtonObject button : buttons) array.put(button.toJSONObject());
        o.put("buttons", array);
        return o;
    }

    public static class Builder {
        private final ContentObject content;
        private final List<ButtonObject> buttons = new ArrayList<>();

        Builder(ContentObject content) {
            this.content = content;
        }

        public Builder addButton(ButtonObject button) {
            buttons.add(button);
            return this;
        }

        public FeedTemplate build() {
            return new FeedTemplate(this);
        }
    }
}
