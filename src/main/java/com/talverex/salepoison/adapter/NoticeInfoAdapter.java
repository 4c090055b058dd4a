/*
 * Binds each product-notice JSON object into the title and text views of the shared row_info_item
 * layout.
 */
package com.talverex.salepoison.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talverex.salepoison.R;
import com.talverex.salepoison.model.ProductInfoNotice;

import java.util.ArrayList;

import org.json.JSONObject;

/** Rows of the product-information notice (title and text of each item of product_info_notice). */
public class NoticeInfoAdapter extends JsonListAdapter {

    public NoticeInfoAdapter(Context context, ArrayList<JSONObject> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = row(convertView, R.layout.row_info_item, parent);
        // The JSON is parsed again on every bind. No parsed objects are cached.
        ProductInfoNotice notice = new ProductInfoNotice(items.get(position));
        ((TextView) view.findViewById(R.id.tvInfoTitle)).setText(notice.title);
        ((TextView) view.findViewById(R.id.tvInfoSubstance)).setText(notice.substance);
        return view;
    }
}
