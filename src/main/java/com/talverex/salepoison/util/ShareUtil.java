package com.talverex.salepoison.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Sharing to apps that take a text by their own scheme. */
public final class ShareUtil {
    private ShareUtil() { }

    /** Opens BAND's post screen with the text (the caller checks that BAND is installed). */
    public static void shareToBand(Context context, String text) {
        Uri uri = Uri.parse("bandapp://create/post?text=" + Uri.encode(text) + "&route=" + Uri.encode(context.getPackageName()));
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
