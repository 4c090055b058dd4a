/*
 * Fills a MyListFragment tab from the arguments newInstance stores, showing each shared product's
 * price as the second line of its row, and a fixed message when the list is empty.
 */
package com.talverex.salepoison.fragment;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/** MyListActivity's tab of the products the user shared (list type 0). */
public class MySharedFragment extends MyListFragment {

    public static Fragment newInstance(String apiPath, String type) {
        return withArgs(new MySharedFragment(), apiPath, type);
    }

    @Override
    protected String emptyMessage() {
        return "공유한 상품이 없습니다.";
    }

    @Override
    protected String detailOf(JSONObject item) {
        return item.optString("price");
    }
}
