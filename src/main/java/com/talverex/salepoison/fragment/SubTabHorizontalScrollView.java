/*
 * A horizontal scroll view that tells one listener when its first child has been scrolled to the
 * right edge and when it moves back from that edge. The listener is set through
 * setScrollStateListener.
 */
package com.talverex.salepoison.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SubTabHorizontalScrollView extends HorizontalScrollView {

    private ScrollStateListener scrollStateListener;

    public interface ScrollStateListener {
        void onScrolledToEnd();
        void onScrolledFromEnd();
    }

    public SubTabHorizontalScrollView(Context context) {
        super(context);
    }

    public SubTabHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SubTabHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        int scrollRight = l;
        // This is the furthest scroll offset, the child width minus the view width; for example
        // 1000 - 400 = 600. The view needs a child at index 0.
        int maxRight = getChildAt(0).getWidth() - getWidth();

        // ScrollView가 오른쪽 끝으로 스크롤된 경우
        if (scrollRight >= maxRight) {
            // This fires on every scroll change that ends at or past that offset, not only the
            // first one, so the listener must be set before the view can scroll.
            scrollStateListener.onScrolledToEnd();
        }

        // 사용자가 오른쪽 끝에서 멀어진 경우
        if (oldl >= maxRight && scrollRight < maxRight) {
            // The previous offset must also have been at the edge: for example 600 to 590 fires,
            // but 590 to 580 does not.
            scrollStateListener.onScrolledFromEnd();
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }


    public void setScrollStateListener(ScrollStateListener listener) {
        this.scrollStateListener = listener;
    }

}
