/*
 * A base model that keeps its data as a JSON string and uses reflection to move values between
 * that JSON, Intent extras and the public fields declared by the subclass. Subclasses call set to
 * fill same-named fields from a JSON object, and getSyncJSONObject to write fields back, which
 * also replaces the stored string. Only fields declared on the runtime class are seen, so in a
 * subclass the fields declared here are not copied. A view type code can also be chosen from the
 * API endpoint and the banner type.
 */
package com.talverex.salepoison.model;

import android.content.Intent;
import android.os.Bundle;

import com.talverex.salepoison.api.ApiEndpoints;

import java.lang.reflect.Field;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONModel {
    /**
     * Stays -1 until a setViewType call changes it.
     */
    private int viewType = -1;
    protected String jsonString;

    public JSONModel() {
        jsonString = new String();
    }

    public JSONModel(JSONObject object) {
        jsonString = object.toString();
    }

    /**
     * Parses a new object from the stored string on each call, so edits to the returned object are
     * not kept. Text that does not parse yields an empty object.
     */
    public JSONObject getJSONObject() {
        JSONObject object = null;
        try {
            object = new JSONObject(jsonString);
        } catch (JSONException e) {
            object = new JSONObject();
        }
        return object;
    }

    public String getJSonString() {
        return jsonString;
    }

    protected JSONObject getSyncJSONObject() {
        JSONObject object = new JSONObject();

        Field[] fields = getClass().getDeclaredFields();

        if (fields != null) {
            // A single exception ends the whole loop, so fields after it are left out. A null
            // field value leaves its key absent, because JSONObject.put removes the mapping for
            // null.
            try {
                for (int i = 0; i < fields.length; i++) {
                    object.put(fields[i].getName(), fields[i].get(this));
                }
            } catch (Exception e) {
            }
        }

        jsonString = object.toString();
        return object;
    }

    // 명시한 필드만 동기화
    protected JSONObject getSyncJSONObject(String... strings) {
        // Starts from the stored JSON, so keys that are not named keep their received values. Each
        // name is tried on its own, so an unknown or unreadable field is skipped without stopping
        // the rest.
        JSONObject object = getJSONObject();
        if (strings != null) {
            for (int i = 0; i < strings.length; i++) {
                try {
                    Field field;
                    field = getClass().getDeclaredField(strings[i]);
                    Object value = field.get(this);
                    object.put(strings[i], value);
                } catch (Exception e) {
                }
            }
        }
        jsonString = object.toString();
        return object;
    }

    public int getViewType() {
        return viewType;
    }

    protected void set(JSONObject object) {
        Field[] fields = getClass().getDeclaredFields();

        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                Class<?> cls = fields[i].getType();
                String key = fields[i].getName();
                Object obj = null;
                // Keys absent from the JSON leave the field unchanged. For a key that is present,
                // fields that are not int, String or boolean are set to null; a JSONArray field,
                // for example, is cleared and must be read again by the caller. optInt also
                // converts numeric strings, so "12" gives 12.
                if (object.has(key)) {
                    if (cls.isAssignableFrom(int.class))
                        obj = object.optInt(key, 0);
                    if (cls.isAssignableFrom(String.class))
                        obj = object.optString(key, "");
                    if (cls.isAssignableFrom(boolean.class))
                        obj = object.optBoolean(key, false);
                    try {
                        fields[i].set(this, obj);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public void setIntentData(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle == null) return;
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            try {
                Object inObj = bundle.get(key);
                Class<?> cls = getClass();

                Field destField;
                // A key with no matching field, or a value of the wrong type, throws and is
                // skipped for that key only.
                destField = cls.getDeclaredField(key);
                destField.set(this, inObj);
            } catch (Exception e) {
            }
        }
    }


    public void setViewType(int value) {
        viewType = value;
    }

    /**
     * With GET_MAIN, feed gives 3, feed_product 4, rolling 6, and anything else 0. GET_BEST always
     * gives 1. For other endpoints, an empty type with a banner type other than product gives -1;
     * otherwise the result is 0.
     */
    public void setViewType(String api, String type, String bannerType) {
        int value = 0;

        if (api.equals(ApiEndpoints.GET_MAIN)) {
            if (bannerType.equals("feed")) {
                value = 3;
            } else if (bannerType.equals("feed_product")) {
                value = 4;
            } else if (bannerType.equals("rolling")) {
                value = 6;
            }
        } else if (api.equals(ApiEndpoints.GET_BEST)) {
            value = 1;
        } else {
                if ( type.equals("") && !bannerType.equals("product")) {
                    value = -1;
                }
        }

        viewType = value;
    }
}
