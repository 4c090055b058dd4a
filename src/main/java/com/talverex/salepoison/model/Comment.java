/*
 * Represents one comment read from JSON; the source object is kept for toString and each key is
 * copied into a string field.
 */
package com.talverex.salepoison.model;

import org.json.JSONObject;

public class Comment {
	private JSONObject jsonObject;

	public String cmIdx;
	public String cmProfile;
	public String cmTitle;
	public String cmDate;
	public String poIdx;
	public String cmMember;
	public String cmName;
	public String cmImage;
	public String cmStatus;
	public String cmDepth;
	public String cmTarget;
	public String cmTargetName;

	public Comment() {
	}

	@Override
	public String toString() {
		return jsonObject.toString();
	}

	public Comment(JSONObject object) {
		jsonObject = object;

		// Depth falls back to "0", and every other missing key becomes an empty string through
		// optString.
		cmDepth = object.optString("cm_depth", "0");
		cmIdx = object.optString("cm_idx");
		cmProfile = object.optString("cm_profile");
		cmTitle = object.optString("cm_title");
		cmDate = object.optString("cm_date");
		poIdx = object.optString("po_idx");
		cmMember = object.optString("cm_member");
		cmName = object.optString("cm_name");
		cmImage = object.optString("cm_image");
		cmStatus = object.optString("cm_status");
		cmTarget = object.optString("cm_target");
		cmTargetName = object.optString("cm_target_name");
	}
	
}
