/*
 * Fills a MyListFragment tab from the arguments newInstance stores, showing each liked product's
 * price as the second line of its row, and a fixed message when the list is empty.
 */
package com.talverex.salepoison.fragment;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/** MyListActivity's tab of the products the user liked (list type 3). */
public class MyFavoriteFragment extends MyListFragment {

    public static Fragment newInstance(String apiPath, String type) {
        return withArgs(new MyFavoriteFragment(), apiPath, type);
    }

    @Override
    protected String emptyMessage() {
        return "찜한 상품이 없습니다.";
    }

    @Override
    protected String detailOf(JSONObject item) {
        // optString returns an empty string when a row has no price, so the second line is then
        // blank.
        return item.optString("price");
    }
}
