/*
 * Holds one banner as parsed from the banner message: the image to load, the target type with its
 * special_idx or item_idx, and start and end dates.
 */
package com.talverex.salepoison.exhibition;

public class ExhibitionBannerContentsModel {

    public String image;
    public String special_idx;
    public String special_start_date;
    public String special_end_date;
    public String type;
    public int item_idx;

    /**
     * The text leaves out type and item_idx.
     */
    @Override
    public String toString() {
        return "special_idx : " + special_idx + "\n"
                + "image : " + image + "\n"
                + "special_start_date : " + special_start_date + "\n"
                + "special_end_date : " + special_end_date;

    }
}
