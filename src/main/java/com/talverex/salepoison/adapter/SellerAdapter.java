/*
 * Binds each seller-info JSON object into the title and text views of the shared row_info_item
 * layout.
 */
package com.talverex.salepoison.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talverex.salepoison.R;
import com.talverex.salepoison.model.Seller;

import java.util.ArrayList;

import org.json.JSONObject;

/** Rows of the seller dialog (title and text of each item of seller_info). */
public class SellerAdapter extends JsonListAdapter {

    public SellerAdapter(Context context, ArrayList<JSONObject> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = row(convertView, R.layout.row_info_item, parent);
        // The JSON is parsed again on every bind. No parsed objects are cached.
        Seller seller = new Seller(items.get(position));
        ((TextView) view.findViewById(R.id.tvInfoTitle)).setText(seller.title);
        ((TextView) view.findViewById(R.id.tvInfoSubstance)).setText(seller.substance);
        return view;
    }
}
