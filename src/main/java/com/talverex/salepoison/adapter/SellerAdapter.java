package com.talverex.salepoison.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talverex.salepoison.R;
import com.talverex.salepoison.model.Seller;

import java.util.ArrayList;

import org.json.JSONObject;

/** Rows of the seller dialog (title and text of each item of seller_info). */
public class SellerAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<JSONObject> items;

    public SellerAdapter(Context context, ArrayList<JSONObject> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_info_item, parent, false);
        Seller seller = new Seller(items.get(position));
        ((TextView) view.findViewById(R.id.tvInfoTitle)).setText(seller.title);
        ((TextView) view.findViewById(R.id.tvInfoSubstance)).setText(seller.substance);
        return view;
    }
}
