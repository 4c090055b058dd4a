/*
 * A WebViewClient subclass that overrides nothing, so it keeps the default WebViewClient behavior.
 */
package com.talverex.salepoison.version2.view;

import android.webkit.WebViewClient;

public final class CustomWebViewClient extends WebViewClient {
}
