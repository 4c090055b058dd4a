/*
 * Fetches waybill tracking entries from the server and shows them in a grid, where tapping an
 * entry opens WebviewActivity on that entry's link. onCreate builds the view before it starts the
 * request, so gridView exists when the asynchronous success callback sets the adapter. The
 * response's "tbitem" array becomes a list that is padded with nulls up to 15 cells. The adapter
 * receives those null cells, and a tap on one does nothing.
 */
package com.talverex.salepoison.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talverex.salepoison.BaseActivity2;
import com.talverex.salepoison.R;
import com.talverex.salepoison.adapter.WaybillAdapter;
import com.talverex.salepoison.network.ApiClient;
import com.talverex.salepoison.version2.util.ViewUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaybillActivity extends BaseActivity2 {

    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        receiveData();
    }

    private void initView() {
        setContentView(R.layout.activity_waybill);

        findViewById(R.id.ivPrev).setOnClickListener(backClickListener);

        gridView = findViewById(R.id.tb_listview);
    }

    private void receiveData() {
        // The request sends empty parameters. The adapter and click listener are installed only on
        // a JSON success with status 200, so a failed request leaves the grid empty.
        ApiClient.get("/api/get_tb_info.php", new RequestParams(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (statusCode == 200) {
                    JSONArray jsonArray = response.optJSONArray("tbitem");

                    ArrayList<JSONObject> list = new ArrayList<>();
                    // If "tbitem" is missing or is not an array, the list stays empty and no blank
                    // cells are added.
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(jsonArray.optJSONObject(i));
                        }

                        //if the list is smaller than 15, we should add remaining blank
                        for (int i = jsonArray.length(); i < 15; i++) {
                            // For example, 12 entries get 3 trailing nulls, while 20 entries get
                            // none and all 20 are shown.
                            list.add(null);
                        }
                    }

                    WaybillAdapter adapter = new WaybillAdapter(WaybillActivity.this.mContext, list);
                    gridView.setAdapter(adapter);

                    gridView.setOnItemClickListener(itemClickListener);
                }
            }
        });
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivPrev:
                    onBackPressed();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps that ViewUtil treats as duplicates on the same view are ignored, so one press
            // does not open two pages.
            if (ViewUtil.isDuplicatedLongClick(view)) {
                return;
            }

            // Padding cells are null, so tapping one opens nothing.
            if (parent.getItemAtPosition(position) != null) {
                JSONObject jsonObj = (JSONObject) parent.getItemAtPosition(position);

                Intent intent = new Intent(mContext, WebviewActivity.class);
                // The title falls back to a fixed default label when the entry has no "title". The
                // link falls back to an empty string, which WebviewActivity rejects as an invalid
                // URL.
                intent.putExtra("title", jsonObj.optString("title", "운송장") + " 조회");
                intent.putExtra("url", jsonObj.optString("link", ""));
                // This flag makes WebviewActivity enable its zoom and wide-viewport settings for
                // the tracking page.
                intent.putExtra("useWaybill", true);
                startActivity(intent);
            }
        }
    };
}
