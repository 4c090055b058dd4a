/*
 * Base for RecyclerView holders that fill their item view from a GiftContentMessage each time they
 * are bound.
 */
package com.talverex.salepoison.version2.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talverex.salepoison.version2.message.GiftContentMessage;

public abstract class GiftBaseViewHolder extends RecyclerView.ViewHolder
{
    public GiftBaseViewHolder(final View itemView)
    {
        super(itemView);
    }

    /**
     * GiftBannerViewHolder ignores position and takes everything from the message.
     */
    public abstract void onBindViewHolder(GiftContentMessage message, int position);

}
