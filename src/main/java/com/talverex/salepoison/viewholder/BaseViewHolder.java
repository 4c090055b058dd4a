/*
 * Abstract RecyclerView holder whose subclasses fill their row from a JSONModel, given the row's
 * position and an isApiLoaded flag.
 */
package com.talverex.salepoison.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talverex.salepoison.model.JSONModel;

/** Holder for list rows bound from a JSONModel. */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindViewHolder(JSONModel jsonModel, int position, boolean isApiLoaded);
}
