/*
 * An image view whose measured height is always five-ninths of the width it is offered.
 */
package com.talverex.salepoison.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WrapperedImageView extends ImageView {
    public WrapperedImageView(Context context) {
        super(context);
    }

    public WrapperedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapperedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // The height spec and the image size are ignored, and integer division truncates, so a
        // width of 1000 gives a height of 5000 / 9 = 555.
        setMeasuredDimension(width, width * 5 / 9);
    }
}
