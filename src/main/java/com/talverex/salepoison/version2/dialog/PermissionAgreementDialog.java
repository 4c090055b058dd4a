/*
 * A full-screen, non-cancelable notice with one confirm button that calls the optional listener's
 * onPositive and then dismisses. The back key is ignored, so the confirm button is the only
 * control that closes it. onCreate sets up the layout, then the window, then the button, in that
 * order.
 */
package com.talverex.salepoison.version2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talverex.salepoison.R;
import com.talverex.salepoison.version2.util.DLog;

@SuppressWarnings({"WeakerAccess", "unused", "RedundantSuppression"})
public final class PermissionAgreementDialog extends Dialog implements View.OnClickListener {

    public interface IConfirmClickListener {
        void onPositive();
    }

    // May be null, as it is with the one-argument constructor; the button then only dismisses.
    private final IConfirmClickListener listener;

    public PermissionAgreementDialog(Context context) {
        this(context, null);
    }

    public PermissionAgreementDialog(Context context, IConfirmClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public PermissionAgreementDialog(Context context, String message, IConfirmClickListener listener) {
        this(context, listener);
    }

    private void initView() {
        setCancelable(false);
        TextView confirmButton = findViewById(R.id.tvConfirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // back press is ignored
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onPositive();
        }
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_access_authority);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dims the screen behind to 70% and makes the transparent window fill the screen.
            window.setDimAmount(0.7f);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        initView();
    }

    @Override
    public void show() {
        // Exceptions from showing are logged and swallowed, so a failed show leaves no dialog and
        // gives the caller no error.
        try {
            super.show();
        } catch (Exception e) {
            DLog.e(PermissionAgreementDialog.class.getSimpleName(), e.getLocalizedMessage());
        }
    }

}
