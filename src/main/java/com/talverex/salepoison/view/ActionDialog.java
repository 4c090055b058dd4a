/*
 * A title-less dialog that shows one layout over a transparent window and lets callers wire click
 * handlers to its views by id; each handler gets the dialog and the clicked view.
 */
package com.talverex.salepoison.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;

/** A dialog made of one layout, whose views report clicks to listeners set by id. */
public class ActionDialog extends AppCompatDialog {

    public ActionDialog(Context context, @LayoutRes int layoutId) {
        super(context);
        // Window features must be requested before content is set, so this stays ahead of
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnActionListener(@IdRes int viewId, ActionDialogListener listener) {
        View view = findViewById(viewId);
        // An id not found in the layout is skipped without error.
        if (view != null) view.setOnClickListener(v -> listener.onAction(this, v));
    }

    public void setClickListener(@IdRes int viewId, ActionDialogListener listener) {
        setOnActionListener(viewId, listener);
    }
}
