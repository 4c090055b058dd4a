/*
 * Mutable holder for one list entry made of idx, type, image and item_idx, with tema_sno and
 * tema_titl filled in separately. It has no behaviour beyond reading and writing these six fields.
 */
package com.talverex.salepoison.version2.ViewModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * The constructor leaves tema_sno at 0 and tema_titl at null until their setters are called. The
 * setters for type and image skip the Intrinsics.checkNotNullParameter call that the constructor makes.
 */
public final class GiftThemeListModel {
    private int idx;
    private String type;
    private String image;
    private int item_idx;
    private int tema_sno;
    private String tema_titl;

    /**
     * A null type or image makes the constructor throw through Intrinsics before any field is
     * assigned, so every freshly constructed instance starts with non-null type and image.
     */
    public GiftThemeListModel(int idx, String type, String image, int item_idx) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(image, "image");
        this.idx = idx;
        this.type = type;
        this.image = image;
        this.item_idx = item_idx;
    }

    public final int getIdx() {
        return this.idx;
    }

    public final String getImage() {
        return this.image;
    }

    public final int getItem_idx() {
        return this.item_idx;
    }

    public final int getTema_sno() {
        return this.tema_sno;
    }

    public final String getTema_titl() {
        return this.tema_titl;
    }

    public final String getType() {
        return this.type;
    }

    public final void setIdx(int idx) {
        this.idx = idx;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setItem_idx(int item_idx) {
        this.item_idx = item_idx;
    }

    public final void setTema_sno(int tema_sno) {
        this.tema_sno = tema_sno;
    }

    public final void setTema_titl(String tema_titl) {
        this.tema_titl = tema_titl;
    }

    /**
     * Because null is accepted here, getType can return null after this call even though
     * construction forbade it.
     */
    public final void setType(String type) {
        this.type = type;
    }
}
