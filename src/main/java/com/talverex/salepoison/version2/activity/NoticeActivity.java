/*
 * Shows a notice screen. On creation it requests the notice list from the server and turns each
 * entry of the response's "list" array into a collapsed NoticeViewModel. The result goes to an
 * ExpandableListAdapter on the rvNotice RecyclerView, and rows appear only when the response
 * status is HTTP 200. Either failure callback tells the user to try again later, and the back
 * arrow finishes the activity.
 */
package com.talverex.salepoison.version2.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talverex.salepoison.R;
import com.talverex.salepoison.BaseActivity2;
import com.talverex.salepoison.network.ApiClient;
import com.talverex.salepoison.version2.ViewModel.NoticeViewModel;
import com.talverex.salepoison.version2.adapter.ExpandableListAdapter;
import com.talverex.salepoison.version2.util.DLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NoticeActivity extends BaseActivity2 {
    /**
     * Rebuilt from scratch on every successful response, so a repeated callback replaces the rows
     * rather than appending to them. It is also the list the adapter edits in place when rows are
     * expanded or collapsed.
     */
    private ArrayList<NoticeViewModel> noticeList;

    //데이터 수신
    private void receiveData() {
        // Sends an empty parameter set. The anonymous handler below does all parsing and view
        // setup once the response arrives.
        ApiClient.request("/api/get_notice_list.php", new RequestParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DLog.e(getClass().getSimpleName(), "onSuccess");
                noticeList = new ArrayList<>();

                if (statusCode == HttpURLConnection.HTTP_OK) {
                    if (response != null) {
                        // A missing or non-array "list" key yields null and leaves noticeList
                        // empty, so the RecyclerView is still set up but shows no rows.
                        JSONArray list = response.optJSONArray("list");
                        if (list != null) {
                            int size = list.length();
                            for (int i = 0; i < size; i++) {
                                NoticeViewModel model = new NoticeViewModel();
                                // Missing keys fall back to an empty string.
                                model.title = list.optJSONObject(i).optString("no_title", "");
                                model.regDate = list.optJSONObject(i).optString("no_regdate", "");

                                // The body is stored in invisibleContents instead of becoming a
                                // child row, so each notice starts collapsed. The adapter draws
                                // the closed arrow and inserts the content row only when the
                                // header is tapped.
                                String content = list.optJSONObject(i).optString("no_content", "");
                                model.invisibleContents.add(content);

                                noticeList.add(model);
                            }
                        }
                    }

                    // Views are bound only inside the HTTP 200 branch. Any other success status
                    // still creates the empty list but leaves the RecyclerView without an adapter.
                    RecyclerView rvNotice = findViewById(R.id.rvNotice);
                    rvNotice.setLayoutManager(new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false));
                    rvNotice.setAdapter(new ExpandableListAdapter(noticeList));
                }
            }

            // Called when the error body parses as JSON. The next overload handles plain-text
            // bodies, and both show the same retry message.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showLongToast("데이터 수신에 실패하였습니다. 잠시 후 다시 시도 해 주세요.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(NoticeActivity.this, "데이터 수신에 실패하였습니다. 잠시 후 다시 시도 해 주세요.", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notice);

        ((ImageView) findViewById(R.id.ivNoticePrev)).setOnClickListener(v -> finish());

        // Started after setContentView so that rvNotice exists by the time the callback looks it
        // up.
        receiveData();
    }
}
