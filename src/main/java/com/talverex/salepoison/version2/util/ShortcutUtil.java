/*
 * Offers a home-screen shortcut to the splash screen at most once per configured number of days,
 * and reports to the server whether one is pinned. addShortcut reads the stored shortcut_type, the
 * day gap and the last check date. It then either skips or asks the launcher for the shortcut, and
 * records the date in SHORTCUT_CHECKED_DATE. checkShortcut reports only once that date exists.
 */
package com.talverex.salepoison.version2.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;

import com.talverex.salepoison.R;
import com.talverex.salepoison.helper.SharedPrefHelper;
import com.talverex.salepoison.network.ApiClient;
import com.talverex.salepoison.version2.activity.SplashActivity;
import com.talverex.salepoison.version2.receiver.OreoShortcutBroadcastReceiver;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ShortcutUtil {
	/**
	 * The Handler gets 1 when nothing is offered because of type "0", no pin support or an
	 * existing pin, and 0 when the wait has not passed. It may be null when isSendMessage is
	 * false, and no message follows a pin request or legacy broadcast.
	 */
	public static void addShortcut(Context context, boolean isSendMessage, Handler handler) {
		SharedPrefHelper sphHelper = new SharedPrefHelper(context);
		String useShortcut = sphHelper.getString("shortcut_type", "0");
		if (useShortcut.equals("0")) {
			if (isSendMessage)
				handler.sendEmptyMessage(1);
			return;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// A stored value that is not a whole number makes parseInt throw NumberFormatException.
		int nextDays = Integer.parseInt(sphHelper.getString("shortcut_next_days", "14"));
		String checkedDate = sphHelper.getString("SHORTCUT_CHECKED_DATE",
				null);
		Date now = new Date();
		if (checkedDate != null) {

			// Type "2" offers the shortcut only once: any recorded date ends it for good.
			if (useShortcut.equals("2")) {
				if (isSendMessage)
					handler.sendEmptyMessage(0);
				return;
			}

			try {
				java.util.Date savedDate = sdf.parse(checkedDate);
				// The saved date parses to midnight, and whole days are floored. For example, 13
				// days and 20 hours gives 13, which is below the default 14, so the offer is
				// skipped.
				long diffDay = (now.getTime() - savedDate.getTime()) / (24 * 60 * 60 * 1000);
				if (diffDay < nextDays) {
					if (isSendMessage)
						handler.sendEmptyMessage(0);
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			ShortcutManager mShortcutManager = context.getSystemService(ShortcutManager.class);
			boolean isSupported = mShortcutManager != null && mShortcutManager.isRequestPinShortcutSupported();
			if (!isSupported) {
				sphHelper.putString("SHORTCUT_CHECKED_DATE", sdf.format(now));
				if (isSendMessage)
					handler.sendEmptyMessage(1);
				return;
			}

			// Any pinned shortcut of this app counts, not only this one. The date is still
			// recorded, so the wait restarts.
			if (mShortcutManager.getPinnedShortcuts().size() > 0) {
				sphHelper.putString("SHORTCUT_CHECKED_DATE", sdf.format(now));
				if (isSendMessage)
					handler.sendEmptyMessage(1);
				return;
			}

			Intent mIntent = new Intent(Intent.ACTION_MAIN);
			mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mIntent.setClassName(context, SplashActivity.class.getName());
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			ShortcutInfo info = new ShortcutInfo.Builder(context, "salepoison-shortcut")
					.setShortLabel(context.getResources().getString(R.string.app_name))
					.setLongLabel(context.getResources().getString(R.string.app_name))
					.setIcon(Icon.createWithResource(context, JasonUtil.getLauncherIcon()))
					.setIntent(mIntent)
					.build();

			// The pin request fires this intent, through OreoShortcutBroadcastReceiver, only when
			// the shortcut is actually pinned.
			Intent pinnedShortcutCallbackIntent = mShortcutManager.createShortcutResultIntent(info);
			pinnedShortcutCallbackIntent.setAction("com.talverex.salepoison.OREOSHORTCUT");
			pinnedShortcutCallbackIntent.addCategory("salepoisonapp");
			// Android 8+ delivers no implicit broadcast to a manifest receiver: name it.
			pinnedShortcutCallbackIntent.setClass(context, OreoShortcutBroadcastReceiver.class);

			PendingIntent successCallback = PendingIntent.getBroadcast(context, 0,
					pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
			mShortcutManager.requestPinShortcut(info, successCallback.getIntentSender());
		} else {
			Intent mIntent = new Intent(Intent.ACTION_MAIN);
			mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mIntent.setClassName(context, SplashActivity.class.getName());
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			// Before Android 8 the legacy launcher broadcast is sent without a support check, and
			// duplicate=false asks the launcher not to add a second copy.
			Intent shortcut = new Intent();
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mIntent);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					context.getResources().getString(R.string.app_name));
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(context, JasonUtil.getLauncherIcon()));
			shortcut.putExtra("duplicate", false);
			shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

			context.sendBroadcast(shortcut);
		}
		// Recording the date after either request starts the wait before the next offer, whether
		// or not the user accepted.
		sphHelper.putString("SHORTCUT_CHECKED_DATE", sdf.format(now));
	}

	public static void checkShortcut(Context context) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SharedPrefHelper sphHelper = new SharedPrefHelper(context);
		String checkedDate = sphHelper.getString("SHORTCUT_CHECKED_DATE",
				null);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Reports only after addShortcut has got past its type "0" exit at least once. Below
			// Android 8 nothing is sent.
			if (checkedDate == null)
				return;

			ShortcutManager mShortcutManager = context.getSystemService(ShortcutManager.class);
			boolean isSupported = mShortcutManager != null && mShortcutManager.isRequestPinShortcutSupported();

			List<ShortcutInfo> list = mShortcutManager.getPinnedShortcuts();
			String uid = sphHelper.getValue(Definition.Common.U_ID);
			// Sends 1 if any shortcut of this app is pinned, otherwise 0, along with the stored
			// user id. The response is not acted on.
			int pinned = list.size() > 0 ? 1 : 0;

			RequestParams params = new RequestParams();
			params.put(Definition.Common.U_ID, uid);
			params.put("shortcut", pinned);
			ApiClient.request("/api/set_shortcut.php", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
				}
			});
		}
	}
}
