/*
 * Routes a page's JavaScript alert() and confirm() to the app's own AlertDialog and ConfirmDialog,
 * while the page's script waits on the JsResult until the user answers. In both dialogs the
 * positive button confirms the result and the negative button cancels it.
 */
package com.talverex.salepoison.helper;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.talverex.salepoison.version2.dialog.AlertDialog;
import com.talverex.salepoison.version2.dialog.ConfirmDialog;

/** Shows a page's JS alert and confirm as the app's own dialogs. */
public class AppWebChromeClient extends WebChromeClient {

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // The alert always has the same fixed title. Only the message comes from the page.
        new AlertDialog(view.getContext(), "알림", message, new AlertDialog.IAlertClickListener() {
            @Override
            public void onPositive() {
                result.confirm();
            }

            @Override
            public void onNegative() {
                result.cancel();
            }
        }).show();
        // Returning true tells WebView that the app handles this dialog, so it shows none of its
        // own and waits for confirm or cancel on result.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        new ConfirmDialog(view.getContext(), message, new ConfirmDialog.IConfirmClickListener() {
            @Override
            public void onPositive() {
                result.confirm();
            }

            @Override
            public void onNegative() {
                result.cancel();
            }
        }).show();
        // As with the alert, true hands both the dialog and the pending result to the app.
        return true;
    }
}
