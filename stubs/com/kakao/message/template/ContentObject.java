// Stand-in for the Kakao SDK v1 message templates (com.kakao.message.template), which are not served: the members the app calls.
package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

/** The body of a feed message: title, image, description and the link of the image. */
public class ContentObject {
    private final Builder b;

    private ContentObject(Builder b) {
        this.b = b;
    }

    public static Builder newBuilder(String title, String imageUrl, LinkObject link) {
        return new Builder(title, imageUrl, link);
    }

    JSONObject toJSONObject() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("title", b.title);
        o.put("image_url", b.imageUrl);
        o.put("link", b.link.toJSONObject());
        o.putOpt("description", b.description);
        if (b.imageWidth > 0) o.put("image_width", b.imageWidth);
        if (b.imageHeight > 0) o.put("image_height", b.imageHeight);
        return o;
    }

    public static class Builder {
        private final String title;
        private final String imageUrl;
        private final LinkObject link;
        private String description;
        private int imageWidth;
        private int imageHeight;

        Builder(String title, String imageUrl, LinkObject link) {
            this.title = title;
            this.imageUrl = imageUrl;
            this.link = link;
        }

        /** (sic: the SDK's own spelling) */
        public Builder setDescrption(String description) {
            this.description = description;
            return this;
        }

        public Builder setImageWidth(int width) {
            this.imageWidth = width;
            return this;
        }

        public Builder setImageHeight(int height) {
            this.imageHeight = height;
            return this;
        }

        public ContentObject build() {
            return new ContentObject(this);
        }
    }
}
