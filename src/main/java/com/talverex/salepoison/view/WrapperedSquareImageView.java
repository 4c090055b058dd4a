/*
 * An image view that always measures itself as a square whose side is the width it is offered.
 */
package com.talverex.salepoison.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WrapperedSquareImageView extends ImageView {
    public WrapperedSquareImageView(Context context) {
        super(context);
    }

    public WrapperedSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapperedSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // super.onMeasure is never called, so the height spec and the image size play no part, and
        // a width of 300 gives 300 by 300.
        setMeasuredDimension(width, width);
    }
}
