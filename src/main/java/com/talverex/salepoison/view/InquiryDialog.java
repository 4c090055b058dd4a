package com.talverex.salepoison.view;

import android.app.Dialog;
import android.content.Context;

/**
 * The inquiry dialog NewOptionActivity keeps a field for; the app never builds one, it only dismisses it.
 */
public class InquiryDialog extends Dialog {
    public InquiryDialog(Context context) {
        super(context);
    }
}
