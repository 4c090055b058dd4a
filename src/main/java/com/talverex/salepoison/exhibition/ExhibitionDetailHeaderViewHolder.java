package com.talverex.salepoison.exhibition;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverex.salepoison.R;

import d.b.a.c_2;

/**
 * Binds the header row with the exhibition's detail image and its top text.
 */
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
        // The header position must hold an ExhibitionDetailMessage, or this cast throws
        // ClassCastException.
        ExhibitionDetailMessage header = (ExhibitionDetailMessage) baseMessage_;

        c_2.e(itemView.getContext()).a(header.special_detail_image).a(ivImage);
        tvMessage.setText(header.special_top);
    }
}
