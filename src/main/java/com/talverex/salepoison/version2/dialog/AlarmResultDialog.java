/*
 * A non-cancelable result dialog that shows an app name, a result text, a date and an optional
 * settings note, filled in through the nested Builder. The layout is set in the constructor, so
 * each Builder setter can look up and fill its view at once, before show is called. The confirm
 * button and the back key both dismiss it.
 */
package com.talverex.salepoison.version2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talverex.salepoison.R;
import com.talverex.salepoison.version2.util.DLog;

public final class AlarmResultDialog extends Dialog implements View.OnClickListener {

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public static final class Builder {
        // Created by the Builder and filled in place by each setter; show returns this same
        // instance.
        private final AlarmResultDialog dialog;
        private final String tag = AlarmResultDialog.class.getSimpleName();

        public Builder(Context context) {
            this.dialog = new AlarmResultDialog(context);
        }

        public final Builder setAppName(String appName) {
            String name;
            // A null or empty name falls back to the app_name string resource.
            if (TextUtils.isEmpty(appName)) {
                name = dialog.getContext().getString(R.string.app_name);
            } else {
                name = appName;
            }
            TextView textView = dialog.findViewById(R.id.tvAppName);
            textView.setText(name);
            return this;
        }

        public final Builder setResult(String result) {
            // A null result clears the text view instead of leaving the layout's default text;
            // setDate handles a null date the same way.
            if (result == null) {
                TextView textView = dialog.findViewById(R.id.tvResult);
                textView.setText("");
            } else {
                TextView textView = dialog.findViewById(R.id.tvResult);
                textView.setText(result);
            }
            return this;
        }

        public final Builder setDate(String date) {
            if (date == null) {
                TextView textView = dialog.findViewById(R.id.tvDate);
                textView.setText("");
            } else {
                TextView textView = dialog.findViewById(R.id.tvDate);
                textView.setText(date);
            }
            return this;
        }

        public final Builder showSettingContent(boolean isShow) {
            TextView textView = dialog.findViewById(R.id.tvSettingContent);
            textView.setVisibility((isShow) ? View.VISIBLE : View.GONE);
            return this;
        }

        public final AlarmResultDialog show() {
            // Any exception from showing is logged and swallowed, and the dialog is returned
            // anyway, even if it never reached the screen.
            try {
                dialog.show();
            } catch (Exception e) {
                DLog.e(tag, e.getLocalizedMessage());
            }
            return dialog;
        }
    }


    @SuppressWarnings({"unused", "RedundantSuppression"})
    public AlarmResultDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(R.layout.dialog_alarm_setting_complete);
        // Stops cancelling by touching outside. The back key goes to onBackPressed below, which
        // dismisses anyway.
        setCancelable(false);
        TextView closeButton = findViewById(R.id.tvConfirm);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        this.dismiss();
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
    }

}
