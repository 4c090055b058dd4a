/*
 * Pairs a product's JSON with its comments, and the list starts empty, not null.
 */
package com.talverex.salepoison.model;

import java.util.ArrayList;

import org.json.JSONObject;

public class Reply {
	public JSONObject product;
	public ArrayList<Comment> comments;

	public Reply() {
		comments = new ArrayList<Comment>();
	}
}
