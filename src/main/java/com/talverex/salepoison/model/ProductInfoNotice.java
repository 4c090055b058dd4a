/*
 * Holds one title-and-text pair from a product information notice, keeping the source JSON for
 * toString.
 */
package com.talverex.salepoison.model;

import org.json.JSONObject;

public class ProductInfoNotice {
	private JSONObject jsonObject = null;
	
    public String title;
    public String substance;

	public ProductInfoNotice() {
	}

	/**
	 * An instance built without JSON prints "null".
	 */
	@Override
	public String toString() {
		return String.valueOf(jsonObject);
	}

	public ProductInfoNotice(JSONObject object) {
		jsonObject = object;
		// Missing keys become empty strings through optString.
		title = object.optString("title");
		substance = object.optString("substance");
	}
	
}
