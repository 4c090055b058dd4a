/*
 * Opens a URL by its scheme. http and https pages go to OuterWebviewActivity, and any other scheme
 * goes to whatever app handles ACTION_VIEW, with nothing happening when no app takes it. A store
 * listing is opened with the market: scheme first, falling back to the web store page.
 */
package com.talverex.salepoison.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talverex.salepoison.activity.OuterWebviewActivity;

/** Opens links: web pages in the app's outer browser, other schemes (tel:, market:, ...) in their apps. */
public final class LinkOpener {
    private LinkOpener() { }

    public static boolean isAppInstalled(Context context, String packageName) {
        return AppInstallChecker.isAppInstalled(context, packageName);
    }

    public static void openLink(Context context, String url) {
        if (url == null || url.isEmpty()) return;
        Intent intent;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            intent = new Intent(context, OuterWebviewActivity.class).putExtra("url", url);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app takes this scheme
        }
    }

    /** The store page of packageName; "" means this app. */
    public static void openMarket(Context context, String packageName) {
        // A null or empty package name means this app's own listing.
        String pkg = packageName == null || packageName.isEmpty() ? context.getPackageName() : packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Runs when no app takes market: links, sending the same package id to the web store
            // page.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
