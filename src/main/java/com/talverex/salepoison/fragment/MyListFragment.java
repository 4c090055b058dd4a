/*
 * Shows one server list of the user's products in a ListView. The subclasses' newInstance
 * factories put the API path and list type into the fragment's arguments. On each onResume the
 * fragment posts those with the stored uid and mid, and a successful reply replaces the items list
 * that the adapter and click listener both read. Subclasses supply only the empty-list text and
 * each row's second line. A tap opens ProductViewActivity with that row's idx.
 */
package com.talverex.salepoison.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.ProductViewActivity;
import com.talverex.salepoison.adapter.JsonListAdapter;
import com.talverex.salepoison.helper.SharedPrefHelper;
import com.talverex.salepoison.network.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * A MyListActivity tab listing the user's products of one kind (likes, comments, shares) from the list API
 * with its type; a row opens the product.
 */
public abstract class MyListFragment extends Fragment {

    /**
     * The one list the adapter, the click listener and loadList all share. It is refilled in
     * place, so the adapter built in onCreateView keeps reading the current rows.
     */
    private final ArrayList<JSONObject> items = new ArrayList<>();
    private ListView listView;
    private TextView emptyView;
    private BaseAdapter adapter;

    /**
     * Used by every subclass's newInstance. loadList reads both keys back through
     * requireArguments, so a fragment made without this helper throws there.
     */
    static <T extends MyListFragment> T withArgs(T fragment, String apiPath, String type) {
        Bundle args = new Bundle();
        args.putString("apiPath", apiPath);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /** Shown when the list is empty. */
    protected abstract String emptyMessage();

    /** The second line of a row. */
    protected abstract String detailOf(JSONObject item);

    /**
     * Builds the list view and its adapter once per view. The empty text is set here, but its
     * visibility changes only after a load replies.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mylist, container, false);
        listView = view.findViewById(R.id.lvMyList);
        emptyView = view.findViewById(R.id.tvEmpty);
        emptyView.setText(emptyMessage());
        adapter = newAdapter();
        listView.setAdapter(adapter);
        // A position maps straight to items because the ListView has no header rows. optInt gives
        // 0 when a row has no idx.
        listView.setOnItemClickListener((parent, row, position, id) -> {
            Intent intent = new Intent(getContext(), ProductViewActivity.class);
            intent.putExtra("idx", items.get(position).optInt("idx"));
            startActivity(intent);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from ProductViewActivity, so each visit
        // fetches the list again.
        loadList();
    }

    private void loadList() {
        SharedPrefHelper prefs = new SharedPrefHelper(requireContext());
        RequestParams params = new RequestParams();
        params.put("uid", prefs.getString("uid"));
        params.put("mid", prefs.getString("mid"));
        params.put("type", requireArguments().getString("type"));
        ApiClient.request(requireArguments().getString("apiPath"), params, new JsonHttpResponseHandler() {
            // A reply with any result_code other than 200 leaves the current rows and the empty
            // view as they were.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (listView == null || response.optInt("result_code") != 200) return;
                items.clear();
                JSONArray list = response.optJSONArray("list");
                // A reply without a list array still clears the rows, so the tab shows its empty
                // message.
                for (int i = 0; list != null && i < list.length(); i++) {
                    items.add(list.optJSONObject(i));
                }
                adapter.notifyDataSetChanged();
                // The empty message shows only when the reply produced no rows, and hides
                // otherwise.
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private BaseAdapter newAdapter() {
        // row(...) comes from JsonListAdapter. The rows themselves are read from the fragment's
        // items, the same list passed to the adapter.
        return new JsonListAdapter(requireContext(), items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = row(convertView, R.layout.row_mylist, parent);
                JSONObject item = items.get(position);
                ((TextView) row.findViewById(R.id.tvSubject)).setText(item.optString("subject"));
                ((TextView) row.findViewById(R.id.tvDetail)).setText(detailOf(item));
                // Glide shows member_noimg until image_sub loads, and ties the request to the row
                // view.
                Glide.with(row).load(item.optString("image_sub")).placeholder(R.drawable.member_noimg)
                        .into((ImageView) row.findViewById(R.id.ivImage));
                return row;
            }
        };
    }
}
