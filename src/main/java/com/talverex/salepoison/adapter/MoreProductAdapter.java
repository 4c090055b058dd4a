/*
 * List adapter for product rows from server JSON. getItemId returns the product's idx. The static
 * bindProduct fills the name, the price (sprice with locale digit grouping, e.g. 12000 becomes
 * "12,000", plus the currency suffix), a rate badge and the image_sub picture through Glide, and
 * SameProductAdapter reuses it for its own rows.
 */
package com.talverex.salepoison.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talverex.salepoison.R;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/** The "other products" grid of the product page (get_view_list contents.list): image, name, price. */
public class MoreProductAdapter extends JsonListAdapter {

    public MoreProductAdapter(Context context, ArrayList<JSONObject> items) {
        super(context, items);
    }

    @Override
    public long getItemId(int position) {
        // A missing idx gives 0.
        return items.get(position).optInt("idx");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = row(convertView, R.layout.row_product_more, parent);
        bindProduct(view, items.get(position));
        return view;
    }

    /** Fills a product row (ivProductImage, tvProductName, tvProductPrice, tvProductRate) from a list item. */
    static void bindProduct(View view, JSONObject product) {
        ((TextView) view.findViewById(R.id.tvProductName)).setText(product.optString("subject"));
        ((TextView) view.findViewById(R.id.tvProductPrice)).setText(
                NumberFormat.getInstance().format(product.optLong("sprice")) + "원");
        TextView tvRate = view.findViewById(R.id.tvProductRate);
        int rate = product.optInt("rate");
        // The rate badge is hidden when rate is 0 or missing. The text is still set so recycled
        // rows stay current.
        tvRate.setVisibility(rate > 0 ? View.VISIBLE : View.GONE);
        tvRate.setText(rate + "%");
        ImageView image = view.findViewById(R.id.ivProductImage);
        // Loads through Glide into the given view. With no image_sub, the URL is an empty string.
        Glide.with(view.getContext()).load(product.optString("image_sub")).into(image);
    }
}
