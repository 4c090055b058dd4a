package com.talverex.salepoison.util;

import android.net.Uri;

import java.io.File;

/** The file behind a file:// uri (the cropper answers with one). */
public final class ImageFileUtil {
    private ImageFileUtil() { }

    public static File toFile(Uri uri) {
        return uri == null || uri.getPath() == null ? null : new File(uri.getPath());
    }
}
