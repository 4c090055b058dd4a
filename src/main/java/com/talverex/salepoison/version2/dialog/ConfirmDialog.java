/*
 * A non-cancelable two-choice dialog with a message, cancel and confirm buttons whose labels can
 * be replaced, and a close icon. Cancel, the close icon and the back key report onNegative and
 * confirm reports onPositive to an optional IConfirmClickListener, and then the dialog dismisses.
 * Every constructor chains into the six-argument one, and views are bound in onCreate through
 * initView after the layout is set.
 */
package com.talverex.salepoison.version2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverex.salepoison.R;
import com.talverex.salepoison.version2.util.DLog;
import com.talverex.salepoison.version2.util.ViewUtil;

@SuppressWarnings("WeakerAccess")
public final class ConfirmDialog extends Dialog implements View.OnClickListener {
    private final String tag = " " + ConfirmDialog.class.getSimpleName();
    private final String title;
    private final String message;
    private final String cancelTitle;
    private final String confirmTitle;

    public interface IConfirmClickListener {
        void onPositive();

        void onNegative();
    }

    private final IConfirmClickListener listener;

    @SuppressWarnings("unused")
    public ConfirmDialog(Context context, String title, String message) {
        this(context, title, message, null, null, null);
    }

    public ConfirmDialog(Context context, String message, IConfirmClickListener listener) {
        this(context, null, message, null, null, listener);
    }

    /**
     * Casting null selects the message-and-listener overload, which would otherwise clash with the
     * title-and-message constructor.
     */
    public ConfirmDialog(Context context, String message) {
        this(context, message, (IConfirmClickListener) null);
    }

    public ConfirmDialog(Context context, String message, String cancelTitle, String confirmTitle, IConfirmClickListener listener) {
        this(context, null, message, cancelTitle, confirmTitle, listener);
    }

    @SuppressWarnings("WeakerAccess")
    public ConfirmDialog(Context context, String title, String message, String cancelTitle, String confirmTitle, IConfirmClickListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.cancelTitle = cancelTitle;
        this.confirmTitle = confirmTitle;
        this.listener = listener;
    }

    private void initView() {


        TextView tvContent = findViewById(R.id.tvMessage);
        tvContent.setText(message);

        // A null or empty label keeps the layout's own button text; for example, a null
        // cancelTitle leaves the default cancel text.
        if (!TextUtils.isEmpty(cancelTitle)) {
            TextView tvCancel = findViewById(R.id.tvCancel);
            tvCancel.setText(cancelTitle);
        }

        if (!TextUtils.isEmpty(confirmTitle)) {
            TextView tvConfirm = findViewById(R.id.tvConfirm);
            tvConfirm.setText(confirmTitle);
        }

        TextView closeButton = findViewById(R.id.tvCancel);
        closeButton.setOnClickListener(this);

        ImageView ivClose = findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);

        TextView confirmButton = findViewById(R.id.tvConfirm);
        confirmButton.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        // The back key acts like the cancel button and closes the dialog, even though
        // setCancelable(false) is set.
        if (listener != null) {
            listener.onNegative();
        }
        this.dismiss();
    }

    @Override
    public void onClick(View v) {
        // A click that ViewUtil.isDuplicatedLongClick flags is dropped entirely: no callback runs
        // and the dialog stays open.
        if (ViewUtil.isDuplicatedLongClick(v)) return;
        switch (v.getId()) {
            // The cancel button and the close icon both count as a negative answer.
            case R.id.tvCancel:
                if (listener != null) listener.onNegative();
                break;
            case R.id.ivClose:
                if (listener != null) listener.onNegative();
                break;
            case R.id.tvConfirm:
                if (listener != null) listener.onPositive();
                break;
        }
        // Dismissal follows every click that passes the duplicate check.
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(R.layout.dialog_confirm);
        // Stops cancelling by touching outside; the dialog closes only through the buttons or
        // onBackPressed.
        setCancelable(false);
        initView();
    }

    @Override
    public void show() {
        // Exceptions from showing are logged and swallowed.
        try {
            super.show();
        } catch (Exception e) {
            DLog.e(ConfirmDialog.class.getSimpleName(), e.getLocalizedMessage());
        }
    }
}
