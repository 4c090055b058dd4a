package com.talverex.salepoison.fragment;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/** MyListActivity's tab of the products the user commented on (list type 2). */
public class MyCommentFragment extends MyListFragment {

    public static Fragment newInstance(String apiPath, String type) {
        return withArgs(new MyCommentFragment(), apiPath, type);
    }

    @Override
    protected String emptyMessage() {
        return "댓글을 단 상품이 없습니다.";
    }

    @Override
    protected String detailOf(JSONObject item) {
        return item.optString("content");
    }
}
