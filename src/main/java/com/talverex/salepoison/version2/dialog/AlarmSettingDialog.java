/*
 * A full-screen, non-cancelable prompt with receive and do-not-receive buttons that reports the
 * choice to an IConfirmClickListener and then closes. The layout and window are set up in
 * onCreate, which the platform calls when the dialog is first created or shown. initView runs only
 * after setContentView, so its findViewById lookups can find the buttons.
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
public final class AlarmSettingDialog extends Dialog implements View.OnClickListener {
    private final String tag = AlarmSettingDialog.class.getSimpleName();
    private final IConfirmClickListener listener;

    public interface IConfirmClickListener {
        void onPositive();
        void onNegative();
    }

    public AlarmSettingDialog(Context context, IConfirmClickListener listener) {
        super(context);
        this.listener = listener;
    }

    private void initView() {
        setCancelable(false);

        TextView closeButton = findViewById(R.id.tvUnReceive);
        closeButton.setOnClickListener(this);

        TextView confirmButton = findViewById(R.id.tvReceive);
        confirmButton.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        // back press is ignored
    }

    @Override
    public void onClick(View v) {
        // tvReceive calls onPositive and tvUnReceive calls onNegative, each only if a listener was
        // given. Every click then dismisses the dialog.
        switch (v.getId()) {
            case R.id.tvReceive:
                if (listener != null) {
                    listener.onPositive();
                }
                break;
            case R.id.tvUnReceive:
                if (listener != null) {
                    listener.onNegative();
                }
                break;
        }
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alarm_setting);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dims what lies behind to 70% and stretches the transparent window to the whole
            // screen, so the layout draws its own panel.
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
        // Exceptions from showing are logged and swallowed, so the caller gets no error if the
        // dialog cannot appear.
        try {
            super.show();
        } catch (Exception e) {
            DLog.e(tag, e.getLocalizedMessage());
        }
    }
}
