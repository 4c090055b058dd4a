/*
 * Requests the list from /api/get_vbank_list.php and shows it the same way as the notice screen.
 * It maps each entry of the response's "list" array to a collapsed NoticeViewModel, using the same
 * no_title, no_regdate and no_content keys. The models are bound through ExpandableListAdapter to
 * rvDeposit. Rows are shown only for HTTP 200, both failure callbacks show a long retry toast, and
 * the back arrow finishes the activity.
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UnKnownDepositActivity extends BaseActivity2 {
    // 데이터 수신
    private void receiveData() {
        // No request parameters are sent. The list built here lives only in this callback and is
        // afterwards held by the adapter.
        ApiClient.request("/api/get_vbank_list.php", new RequestParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if(statusCode == HttpURLConnection.HTTP_OK){
                    // Created fresh for each response. An absent "list" array leaves it empty,
                    // which still gives an adapter with no rows.
                    ArrayList<NoticeViewModel> list = new ArrayList<>();
                    if(response != null){
                        JSONArray listArray = response.optJSONArray("list");
                        if(listArray != null){
                            int size = listArray.length();
                            for(int i = 0; i < size; i++){
                                NoticeViewModel model = new NoticeViewModel();
                                // Reads the same keys as the notice screen, with an empty string
                                // wherever a key is missing.
                                model.title = listArray.optJSONObject(i).optString("no_title", "");
                                model.regDate = listArray.optJSONObject(i).optString("no_regdate", "");

                                // Stored as the header's hidden content, so the row starts
                                // collapsed and the adapter builds its child row on the first tap.
                                String content = listArray.optJSONObject(i).optString("no_content", "");
                                model.invisibleContents.add(content);

                                list.add(model);
                            }
                        }
                    }

                    // Looked up only after a 200 response. Other success codes leave rvDeposit
                    // without a layout manager or adapter.
                    RecyclerView rvDeposit = UnKnownDepositActivity.this.findViewById(R.id.rvDeposit);
                    rvDeposit.setLayoutManager(new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false));
                    rvDeposit.setAdapter(new ExpandableListAdapter(list));
                }
            }

            // Covers error bodies that parse as JSON. The next overload covers the rest, and both
            // show the same message.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(UnKnownDepositActivity.this, "데이터 수신에 실패하였습니다. 잠시 후 다시 시도 해 주세요.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(UnKnownDepositActivity.this, "데이터 수신에 실패하였습니다. 잠시 후 다시 시도 해 주세요.", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unknown_deposit);
        ((ImageView) findViewById(R.id.ivDepositPrev)).setOnClickListener(v -> finish());

        // Called after the layout is set so that rvDeposit can be found when the response comes
        // back.
        receiveData();
    }
}
