/*
 * Converts HTML to its displayed text with legacy-mode parsing and trims the surrounding
 * whitespace; null input gives "".
 */
package com.talverex.salepoison.util;

import androidx.core.text.HtmlCompat;

/** HTML to plain text. */
public final class HtmlUtil {
    private HtmlUtil() { }

    public static String stripHtml(String html) {
        if (html == null) return "";
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}
