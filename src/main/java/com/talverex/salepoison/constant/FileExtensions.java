package com.talverex.salepoison.constant;

/** File types a link hands to another app instead of the web view. */
public final class FileExtensions {
    private FileExtensions() { }

    public static final String[] EXTENSION = {
            "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "hwp", "txt", "zip", "apk", "mp3", "mp4"
    };
}
