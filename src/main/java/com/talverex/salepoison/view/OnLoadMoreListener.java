package com.talverex.salepoison.view;

/** Called when a list has scrolled near its end and the next page should load. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
