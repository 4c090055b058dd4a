/*
 * Holds one banner entry read from a JSON object, keeping the source object in item and copying
 * each known key into a string field.
 */
package com.talverex.salepoison.model;

import org.json.JSONObject;

public class BannerInfo {
    public JSONObject item;
    public String bn_mode;
    public String bn_type;
    public String bn_image;
    public String type;
    public String typego;
    public String idx;
    public String special_idx;
    public String link;
    public String cate_no;
    public String cate_name;

    public BannerInfo() {
    }

    /**
     * Missing keys fall back to defaults: bn_mode to "0", bn_type to "-1", and every other field
     * to an empty string.
     */
    public BannerInfo(JSONObject object) {
        item = object;
        bn_mode = object.optString("bn_mode", "0");
        bn_type = object.optString("bn_type", "-1");
        bn_image = object.optString("bn_image", "");
        type = object.optString("type", "");
        typego = object.optString("typego", "");
        idx = object.optString("idx", "");
        special_idx = object.optString("special_idx", "");
        link = object.optString("link", "");
        cate_no = object.optString("cate_no", "");
        cate_name = object.optString("cate_name", "");
    }
}
