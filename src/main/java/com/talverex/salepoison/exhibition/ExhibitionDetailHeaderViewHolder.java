/*
 * Binds the exhibition header row, loading special_detail_image into ivImage through Glide and
 * showing special_top in tvMessage.
 */
package com.talverex.salepoison.exhibition;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverex.salepoison.R;

import com.bumptech.glide.Glide;

public class ExhibitionDetailHeaderViewHolder extends BaseViewHolder {

    private ImageView ivImage;
    private TextView tvMessage;

    ExhibitionDetailHeaderViewHolder(View itemView) {
        super(itemView);
        ivImage = itemView.findViewById(R.id.ivImage);
        tvMessage = itemView.findViewById(R.id.tvMessage);
    }

    @Override
    public void onBindViewHolder(BaseExhibitionMessage baseMessage_, int i) {
        // Only HEADER rows carrying an ExhibitionDetailMessage may reach this holder; any other
        // message class makes this cast throw.
        ExhibitionDetailMessage header = (ExhibitionDetailMessage) baseMessage_;

        Glide.with(itemView.getContext()).load(header.special_detail_image).into(ivImage);
        tvMessage.setText(header.special_top);
    }
}
