/*
 * Blocks repeated taps, sizes banners, builds chips and opens the screen a banner points to. The
 * three click guards share one static lastClickTime, so a call to one guard affects the next check
 * by another. The view guards also share viewId and reset the timer when a different view is
 * clicked, so the first tap on a new view passes.
 */
package com.talverex.salepoison.version2.util;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.material.chip.Chip;
import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.MainActivity;
import com.talverex.salepoison.activity.ProductViewActivity;
import com.talverex.salepoison.util.DensityUtil;
import com.talverex.salepoison.exhibition.ExhibitionDetailActivity;
import com.talverex.salepoison.version2.GlobalData;
import com.talverex.salepoison.version2.activity.NoticeActivity;
import com.talverex.salepoison.version2.activity.WebViewActivity;

public class ViewUtil {
	private static final int shortClickInterval = 300;
	private static final int longClickInterval = 1000;
	private static long lastClickTime;
	private static int viewId;
	private static String clazzId = "";
	/**
	 * The time is updated even on a blocked tap, so taps 200 ms apart stay blocked until a gap of
	 * at least 300 ms occurs.
	 */
	public static boolean isDuplicatedShortClick(View view) {
		long current = SystemClock.elapsedRealtime();
		if (viewId != view.getId()) {
			lastClickTime = 0;
		}

		viewId = view.getId();
		boolean isDuplicated = (current - lastClickTime) < shortClickInterval;
		if (isDuplicated) {
			DLog.w(ViewUtil.class.getSimpleName(), "Block double click event");
		}
		lastClickTime = current;

		return isDuplicated;
	}
	/**
	 * Keyed by class name. Unlike the view guards, a blocked call leaves lastClickTime unchanged,
	 * so the 1000 ms window counts from the last accepted call. Calls at 0, 600 and 1100 ms give
	 * false, true, false.
	 */
	public static boolean isDuplicatedLongClick(Class clazz) {
		String clazzName = clazz.toString();

		long current = SystemClock.elapsedRealtime();
		if (!clazzId.equalsIgnoreCase(clazzName)) {
			lastClickTime = 0;
		}

		clazzId = clazz.toString();
		boolean isDuplicated = (current - lastClickTime) < longClickInterval;
		if (isDuplicated) {
			DLog.w(ViewUtil.class.getSimpleName(), "Block double click event");
			return true;
		}else{
			lastClickTime = current;
			return false;
		}
	}
	/**
	 * Works like the short guard but with a 1000 ms window, and it also refreshes the time on
	 * blocked clicks.
	 */
	public static boolean isDuplicatedLongClick(View view) {
		long current = SystemClock.elapsedRealtime();
		if (viewId != view.getId()) {
			lastClickTime = 0;
		}

		viewId = view.getId();
		boolean isDuplicated = (current - lastClickTime) < longClickInterval;
		if (isDuplicated) {
			DLog.w(ViewUtil.class.getSimpleName(), "Block double click event");
		}
		lastClickTime = current;
		return isDuplicated;
	}
	public static float getBannerHeight(int width, Context mContext) {

		float screenDensity = mContext.getResources().getDisplayMetrics().density;
		// Densities outside the listed bands, and exactly 2.0, 3.0 or 4.0, keep width times
		// density. For width 100, density 3.0 gives 300, 2.75 gives (100 + 2) * 3 = 306, and 3.75
		// gives 106 * 4 - 20 = 404.
		float height = width * screenDensity;
		if (screenDensity > 1.5 && screenDensity < 2.0f) {
			height = (width + 1) * 2;
	    } else if (screenDensity > 2.0f && screenDensity < 2.5) {
			height = width * 2;
	    } else if (screenDensity >= 2.5 && screenDensity < 3.0f) {
			height = (width + 2) * 3;
	    } else if (screenDensity > 3.0f && screenDensity < 3.5) {
			height = width * 3;
	    } else if (screenDensity >= 3.5 && screenDensity < 4.0f) {
			height = (width + 6) * 4 - 20;
	    } else if (screenDensity > 4.0f && screenDensity <= 4.5) {
			height = width * 4;
	    }

	    return height;
	}
	public static Chip getNewChip(Context mContext, String title) {
		// The chip is inflated without a parent, so its layout params are set by hand, including a
		// 6 dp right margin.
		Chip chip = (Chip) LayoutInflater.from(mContext).inflate(R.layout.item_theme_view, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		params.setMargins(0, 0, DensityUtil.dpToPx(mContext,  6), 0);
		chip.setLayoutParams(params);
		chip.setText(title);
		chip.setCheckable(true);
		return chip;
	}

	public static void goBannerContents(Context context, String type, String value) {
		if (context == null)
			return;

		if (type == null) {
			Toast.makeText(context, R.string.msg_need_update_for_use, Toast.LENGTH_SHORT).show();
			return;
		}
		// MainActivity sits under the target, so Back returns to the main screen. CLEAR_TOP reuses
		// an existing main instance.
		Intent[] intents = new Intent[2];
		intents[0] = new Intent(context, MainActivity.class);
		intents[0].addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		switch (type) {
			case "product":
				intents[1] = new Intent(context, ProductViewActivity.class);
				// value must be an integer string here, or parseInt throws NumberFormatException.
				intents[1].putExtra("idx", Integer.parseInt(value));
				context.startActivities(intents);
				break;
			case "special_main":
				intents[1] = new Intent(context, ExhibitionDetailActivity.class);
				intents[1].putExtra("special_idx", value);
				context.startActivities(intents);
				break;
			case "special":
				intents[1] = new Intent(context, ExhibitionDetailActivity.class);
				intents[1].putExtra("special_idx", value);
				context.startActivities(intents);
				break;
			case "promotion":
				intents[1] = new Intent(context, WebViewActivity.class);
				// Builds the page address from the stored prmt_url, with value passed as item_idx.
				intents[1].putExtra("loadUrl", GlobalData.getInstance().sphHelper.getValue("prmt_url") + "?item_idx=" + value);
				intents[1].putExtra("titleBarMessage", context.getString(R.string.msg_event_title));
				context.startActivities(intents);
				break;
			case "notice":
				intents[1] = new Intent(context, NoticeActivity.class);
				context.startActivities(intents);
				break;
			case "gift":
				// Gift opens only the main screen, passing value as tema_sno with type "7".
				intents[0] = new Intent(context, MainActivity.class);
				intents[0].addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intents[0].putExtra("tema_sno", value);
				intents[0].putExtra("type", "7");
				context.startActivity(intents[0]);
				break;
			default:
				Toast.makeText(context, R.string.msg_need_update_for_use, Toast.LENGTH_SHORT).show();
		}
	}
}
