/*
 * Plain mutable holder for a category number, its name and its list of sub-entries.
 */
package com.talverex.salepoison.version2.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class CategoryArrayModel {
    private int cate_no;
    private String name;
    private ArrayList<SubCateModel> sub_cate;

    {
        // name starts as an empty string, and setName rejects null through Intrinsics, so these
        // members never leave it null; sub_cate has no such guard and stays null until set.
        name = "";
    }


    public final int getCate_no() {
        return this.cate_no;
    }

    public final String getName() {
        return this.name;
    }

    public final ArrayList<SubCateModel> getSub_cate() {
        return this.sub_cate;
    }

    public final void setCate_no(int cate_no) {
        this.cate_no = cate_no;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final void setSub_cate(ArrayList<SubCateModel> sub_cate) {
        this.sub_cate = sub_cate;
    }
}
