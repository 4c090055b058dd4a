/*
 * Wraps one JSON record as a list message, keeping it only as text so each read parses a fresh
 * JSONObject. Reflection moves values between declared fields and that text: getSyncJSONObject
 * writes field values into the JSON and stores the result, set copies JSON values into fields, and
 * setIntentData copies Intent extras into fields of the same name. Exceptions in these reflective
 * steps are swallowed, leaving the affected fields or keys as they were.
 */
package com.talverex.salepoison.exhibition;

import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitionDetailContentsMessage extends BaseExhibitionMessage {
    protected String jsonString;

    public ExhibitionDetailContentsMessage(JSONObject jo_) {
        // Only the serialised text is kept, so later changes to jo_ do not reach this message.
        jsonString = jo_.toString();
    }

    public String get() {
        return jsonString;
    }

    /**
     * Returns a new object on every call, so edits to it change nothing stored until a
     * getSyncJSONObject call rewrites jsonString. Unparsable text yields an empty object instead
     * of an exception.
     */
    public JSONObject getJSONObject() {
        JSONObject jo;
        try {
            jo = new JSONObject(jsonString);
        } catch (JSONException e) {
            jo = new JSONObject();
        }
        return jo;
    }

    /**
     * Starts from the current JSON and writes every field declared on the runtime class under its
     * field name, except jsonString itself. The result then replaces jsonString. The first
     * exception stops the loop and keeps only the fields written so far.
     */
    protected JSONObject getSyncJSONObject() {
        JSONObject jo = getJSONObject();
        Field[] fd = this.getClass().getDeclaredFields();

        try {
            if (fd != null) {
                for (int i = 0; i < fd.length; i++) {
                    if (!fd[i].getName().equals("jsonString"))
                        jo.put(fd[i].getName(), fd[i].get(this));
                }
            }
        } catch (Exception e) {
        }

        jsonString = jo.toString();
        return jo;
    }

    /**
     * Writes only the named fields into the JSON, then stores the result. Unlike the no-argument
     * version each key fails on its own: a name not declared on the runtime class itself, or a
     * field that cannot be read, is skipped while the remaining keys are still written.
     */
    protected JSONObject getSyncJSONObject(String... key) {
        JSONObject jo = getJSONObject();
        if (key != null) {
            for (int i = 0; i < key.length; i++) {
                try {
                    Field fd = this.getClass().getDeclaredField(key[i]);
                    Object value = fd.get(this);
                    jo.put(key[i], value);
                } catch (Exception e) {
                }
            }
        }

        jsonString = jo.toString();
        return jo;
    }

    /**
     * Copies values from jo into fields declared on this class itself, matched by field name; keys
     * absent from jo leave their field alone. int, String and boolean fields take optInt,
     * optString and optBoolean with 0, empty string and false as fallbacks. A field type that none
     * of the three checks accepts is given null, and a set that throws is ignored.
     */
    protected void set(JSONObject jo) {
        Field[] fd = ExhibitionDetailContentsMessage.class.getDeclaredFields();
        if (fd != null) {
            for (int i = 0; i < fd.length; i++) {
                Class<?> c = fd[i].getType();
                String fieldName = fd[i].getName();
                Object o = null;

                if (jo.has(fieldName)) {
                    if (c.isAssignableFrom(int.class)) {
                        o = jo.optInt(fieldName, 0);
                    }
                    if (c.isAssignableFrom(String.class)) {
                        o = jo.optString(fieldName, "");
                    }
                    if (c.isAssignableFrom(boolean.class)) {
                        o = jo.optBoolean(fieldName, false);
                    }

                    try {
                        fd[i].set(this, o);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Each extra whose key names a field declared on the runtime class is written straight into
     * it. A key with no such field, or a value the field type cannot take, throws inside the loop
     * and is skipped without stopping the others; no extras bundle at all leaves everything
     * unchanged.
     */
    public void setIntentData(Intent intent) {

        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        for (String key : bundle.keySet()) {
            try {
                Object value = bundle.get(key);
                Field fd = this.getClass().getDeclaredField(key);
                fd.set(this, value);
            } catch (Exception e) {
            }
        }
    }
}
