/*
 * Holds one exhibition as parsed from JSON: its special_idx, type, category name and code, image,
 * start and end dates, and a list of ListBannerModel entries. All fields are package-private.
 */
package com.talverex.salepoison.exhibition;

import com.talverex.salepoison.model.ListBannerModel;

import java.util.ArrayList;

public class ExhibitionContentMessage {

    String special_idx;
    String type;
    String cate_name;
    String cate;
    String image;
    String special_start_date;
    String special_end_date;

    ArrayList<ListBannerModel> list;

    /**
     * The text leaves out list.
     */
    @Override
    public String toString() {
        return "special_idx : " + special_idx + "\n"
                + "type : " + type + "\n"
                + "cate_name : " + cate_name + "\n"
                + "cate : " + cate + "\n"
                + "image : " + image + "\n"
                + "special_start_date : " + special_start_date + "\n"
                + "special_end_date : " + special_end_date;

    }

}
