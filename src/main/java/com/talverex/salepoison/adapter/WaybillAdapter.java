/*
 * Grid adapter whose cells show each courier's title. A null entry is kept as an empty cell that
 * cannot be clicked.
 */
package com.talverex.salepoison.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talverex.salepoison.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Courier cells of WaybillActivity's grid: each shows its courier's "title"; a null item is a blank cell.
 */
public class WaybillAdapter extends JsonListAdapter {

    public WaybillAdapter(Context context, ArrayList<JSONObject> items) {
        super(context, items);
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabling null positions makes the grid ignore taps on blank cells.
        return items.get(position) != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = row(convertView, R.layout.row_waybill, parent);
        JSONObject item = items.get(position);
        ((TextView) view.findViewById(R.id.tvWaybillTitle)).setText(item == null ? "" : item.optString("title"));
        return view;
    }
}
