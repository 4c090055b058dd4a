package com.talverex.salepoison.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONObject;

import java.util.ArrayList;

/** Base of the list adapters over rows of server JSON: getItem gives the row's JSONObject. */
public abstract class JsonListAdapter extends BaseAdapter {
    protected final Context context;
    protected final ArrayList<JSONObject> items;

    public JsonListAdapter(Context context, ArrayList<JSONObject> items) {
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

    /** The recycled row, or a new one of the layout. */
    protected View row(View convertView, int layoutId, ViewGroup parent) {
        return convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
    }
}
