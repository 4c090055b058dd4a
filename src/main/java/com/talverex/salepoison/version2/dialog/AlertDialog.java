/*
 * A non-cancelable alert with an optional title, a message, a close icon and a confirm button.
 * Confirm reports onPositive, while the close icon and the back key report onNegative, each to an
 * optional IAlertClickListener before the dialog dismisses. Views are filled in onCreate through
 * initView once the layout is set.
 */
package com.talverex.salepoison.version2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverex.salepoison.R;
import com.talverex.salepoison.version2.util.DLog;

@SuppressWarnings("WeakerAccess")
public final class AlertDialog extends Dialog implements View.OnClickListener {

    private final String title;
    private final String message;

    public interface IAlertClickListener {
        void onPositive();
        void onNegative();
    }

    /**
     * May be null; the buttons and the back key then only dismiss.
     */
    private final IAlertClickListener listener;

    public AlertDialog(Context context, String title, String message) {
        this(context, title, message, null);
    }

    public AlertDialog(Context context, String message, IAlertClickListener listener) {
        this(context, null, message, listener);
    }

    /**
     * The cast picks the message-and-listener overload. A bare null would be ambiguous with the
     * title-and-message constructor and would not compile.
     */
    public AlertDialog(Context context, String message) {
        this(context, message, (IAlertClickListener) null);
    }

    public AlertDialog(Context context, String title, String message, IAlertClickListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.listener = listener;
    }

    private void initView() {

        // A null title keeps whatever title text the layout defines.
        if (title != null) {
            TextView tvTitle = findViewById(R.id.tvTitle);
            tvTitle.setText(title);
        }

        TextView tvMessage = findViewById(R.id.tvMessage);
        tvMessage.setText(message);

        ImageView closeButton = findViewById(R.id.ivClose);
        closeButton.setOnClickListener(this);

        TextView confirmButton = findViewById(R.id.tvConfirm);
        confirmButton.setOnClickListener(this);

        // not registered on the dialog
        DialogInterface.OnCancelListener cancelListener = dialog -> cancel();
    }

    @Override
    public void onBackPressed() {
        // A back press counts as a negative answer, so setCancelable(false) does not stop the back
        // key from closing this dialog.
        if (listener != null) {
            listener.onNegative();
        }
        this.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                if (listener != null) {
                    listener.onNegative();
                }
                break;
            case R.id.tvConfirm:
                if (listener != null) {
                    listener.onPositive();
                }
                break;
        }
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(R.layout.dialog_alert);
        setCancelable(false);
        initView();
    }

    @Override
    public void show() {
        // Exceptions from showing are logged under the class name and swallowed.
        try {
            super.show();
        } catch (Exception e) {
            DLog.e(AlertDialog.class.getSimpleName(), e.getLocalizedMessage());
        }
    }
}
