package com.talverex.salepoison.view;

import android.view.View;

/** A click on one of an ActionDialog's views. */
public interface ActionDialogListener {
    void onAction(ActionDialog dialog, View view);
}
