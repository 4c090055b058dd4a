/*
 * Parses trimmed text as a decimal int, returning the caller's default for null or unparsable
 * text.
 */
package com.talverex.salepoison.version2.util;

/** Lenient number parsing. */
public final class NumberUtil {
    private NumberUtil() { }

    public static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
