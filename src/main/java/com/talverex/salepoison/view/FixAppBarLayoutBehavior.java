/*
 * An AppBarLayout behavior that first passes nested pre-scroll and scroll events to the standard
 * behavior, then checks the app bar's offset. For non-touch (fling) scrolls only, if the scroll
 * keeps pushing toward an edge the bar has already reached, it stops the nested scroll on the
 * target view. The pre-scroll path checks the full requested dy, while the scroll path checks only
 * the unconsumed part.
 */
package com.talverex.salepoison.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior() {
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        fixStateAtEdge(dyUnconsumed, abl, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        fixStateAtEdge(dy, abl, target, type);
    }

    // Stops a non-touch (fling) nested scroll once the app bar has reached its top or bottom edge.
    private void fixStateAtEdge(int dy, AppBarLayout abl, View target, int type) {
        int topOffset = getTopAndBottomOffset();
        // Touch-driven scrolls return here, so they never reach the edge check.
        if(type != ViewCompat.TYPE_NON_TOUCH) {
            return;
        }
        // Offset 0 is the top edge and -totalScrollRange is the fully scrolled edge; with a range
        // of 200, dy 15 at offset -200 stops the fling, while dy -15 at that offset lets it
        // continue.
        if((dy < 0 && topOffset == 0)|| (dy > 0 && topOffset == -abl.getTotalScrollRange())) {
            ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
        }
    }
}
