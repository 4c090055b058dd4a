/*
 * Base for exhibition row holders, where each subclass binds one BaseExhibitionMessage at its
 * position.
 */
package com.talverex.salepoison.exhibition;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindViewHolder(BaseExhibitionMessage item, int position);
}
