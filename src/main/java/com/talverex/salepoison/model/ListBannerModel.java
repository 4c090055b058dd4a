/*
 * A plain holder for a list banner's index, type, image and item index.
 */
package com.talverex.salepoison.model;

public class ListBannerModel {
    public int idx;
    public String type;
    public String image;
    public int item_idx;
}
