package com.talverex.salepoison.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talverex.salepoison.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Courier cells of WaybillActivity's grid: each shows its courier's "title"; a null item is a blank cell.
 */
public class WaybillAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<JSONObject> items;

    public WaybillAdapter(Context context, ArrayList<JSONObject> items) {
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
    public boolean isEnabled(int position) {
        return items.get(position) != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_waybill, parent, false);
        JSONObject item = items.get(position);
        ((TextView) view.findViewById(R.id.tvWaybillTitle)).setText(item == null ? "" : item.optString("title"));
        return view;
    }
}
