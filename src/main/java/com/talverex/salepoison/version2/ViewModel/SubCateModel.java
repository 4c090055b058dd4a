package com.talverex.salepoison.version2.ViewModel;

/** One entry of category_array[].sub_cate[] in get_category. */
public class SubCateModel {
    public int cate_no;
    public String name;
}
