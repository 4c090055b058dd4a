/*
 * A one-button message dialog built on the flyco BaseDialog. The constructor inflates the given
 * layout, onCreateView hands that layout over and blocks closing by an outside touch, and
 * setUiBeforShow fills in the message and makes the confirm button dismiss the dialog.
 */
package com.talverex.salepoison.exhibition;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talverex.salepoison.R;

import com.flyco.dialog.widget.base.BaseDialog;

public class ExhibitionAlertDialog extends BaseDialog<ExhibitionAlertDialog> {

    private String message;

    private View dialogView;

    public ExhibitionAlertDialog(Context context, int layoutId, String message) {
        super(context);

        dialogView = View.inflate(mContext, layoutId, null);

        this.message = message;
    }

    @Override
    public View onCreateView() {

        setCanceledOnTouchOutside(false);

        return dialogView;
    }

    @Override
    public void setUiBeforShow() {
        // The layout passed in must contain the tvMessage and tvConfirm TextViews.
        TextView tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvMessage.setText(message);

        TextView btnOk = (TextView) findViewById(R.id.tvConfirm);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
