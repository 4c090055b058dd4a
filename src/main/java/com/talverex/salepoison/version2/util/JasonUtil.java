/*
 * Returns the launcher icon resource id, which ShortcutUtil uses for shortcut icons.
 */
package com.talverex.salepoison.version2.util;

import com.talverex.salepoison.R;

public class JasonUtil {
    public static int getLauncherIcon() {
        return R.mipmap.ic_launcher;
    }
}
