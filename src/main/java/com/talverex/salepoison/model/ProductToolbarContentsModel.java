/*
 * Holds one toolbar content entry (type, image URL, video URL and video duration) with getters and
 * setters. The constructor rejects null strings through Kotlin's Intrinsics check. The setters
 * assign whatever they receive without that check, so a null can still be stored after
 * construction.
 */
package com.talverex.salepoison.model;

import kotlin.jvm.internal.Intrinsics;

public final class ProductToolbarContentsModel {
    /**
     * These empty-string starting values never stay visible, because the only constructor
     * overwrites every field.
     */
    private String type = "";
    private String imageUrl = "";
    private String vodUrl = "";
    private int vodDuration;

    /**
     * Intrinsics.checkParameterIsNotNull throws on a null argument, so a failed check leaves no
     * half-built object.
     */
    public ProductToolbarContentsModel(String type, String imageUrl, String vodUrl, int vodDuration) {
        // Arguments are passed to Intrinsics.checkParameterIsNotNull together with their own names before any field is
        // assigned.
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        Intrinsics.checkParameterIsNotNull(vodUrl, "vodUrl");
        this.type = type;
        this.imageUrl = imageUrl;
        this.vodUrl = vodUrl;
        this.vodDuration = vodDuration;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getType() {
        return this.type;
    }

    public final int getVodDuration() {
        return this.vodDuration;
    }

    public final String getVodUrl() {
        return this.vodUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setVodDuration(int vodDuration) {
        this.vodDuration = vodDuration;
    }

    public final void setVodUrl(String vodUrl) {
        this.vodUrl = vodUrl;
    }
}
