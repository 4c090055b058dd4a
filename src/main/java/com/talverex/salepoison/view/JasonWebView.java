package com.talverex.salepoison.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The WebView of the product page's option sheet and description, declared in its layout. */
public class JasonWebView extends WebView {

    public JasonWebView(Context context) {
        super(context);
    }

    public JasonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JasonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
