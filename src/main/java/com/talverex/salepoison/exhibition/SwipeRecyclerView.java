/*
 * A RecyclerView where a touch-down during a settling fling stops the scroll at once, so the tap
 * halts the list before normal touch handling goes on. Built from XML, it also turns off item
 * animations.
 */
package com.talverex.salepoison.exhibition;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeRecyclerView extends RecyclerView {

    public SwipeRecyclerView(Context context) {
        super(context);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this XML-inflation constructor clears the item animator; the other two keep the
        // default one.
        setItemAnimator(null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN && getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
            this.fling(0, 0);
            this.stopScroll();
        }
        return super.onInterceptTouchEvent(e);
    }
}
