/*
 * Holds a seller's title and substance read from JSON, and keeps the source object so that
 * toString returns its text.
 */
package com.talverex.salepoison.model;

import org.json.JSONObject;

public class Seller {

    public String title;     //title
    public String substance; //내용

    private JSONObject jsonObject;

    public Seller(){

    }

    @Override
    public String toString() {
        // After the no-argument constructor jsonObject is unset, so this returns "null".
        return String.valueOf(jsonObject);
    }

    public Seller (JSONObject json){
        jsonObject = json;
        title       = json.optString("title");
        substance   = json.optString("substance");
    }
}
