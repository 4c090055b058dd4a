/*
 * Shows one exhibition, chosen by the special_idx intent extra, as a paged list: a header row
 * built from the first item returned, followed by product rows. Requests go to
 * ApiEndpoints.GET_SPECIAL ten at a time. The first page fills the header and products, later
 * pages from onLoadMore append products, and pull-to-refresh or a title tap clears the list and
 * starts over. When opened from a notification, it reports the push to a check endpoint, and back
 * returns to MainActivity in a fresh task. A missing id, an ended exhibition or one that is not
 * ready shows a dialog whose dismissal leaves the screen.
 */
package com.talverex.salepoison.exhibition;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.MainActivity;
import com.talverex.salepoison.api.ApiEndpoints;
import com.talverex.salepoison.helper.SharedPrefHelper;
import com.talverex.salepoison.network.ApiClient;
import com.talverex.salepoison.version2.GlobalData;
import com.talverex.salepoison.version2.util.DLog;
import com.talverex.salepoison.version2.util.Definition;
import com.talverex.salepoison.version2.util.ViewUtil;
import com.talverex.salepoison.view.OnLoadMoreListener;
import com.loopj.android.http.BlackholeHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitionDetailActivity extends AppCompatActivity implements View.OnClickListener, OnLoadMoreListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    private ImageView ivTopArrow;

    /**
     * Set in loadIntent during onCreate and read later by onBackPressed and sendPushKey for the
     * from_noti, type, key and idx extras.
     */
    private Intent receiveIntent;
    private String specialIdx;

    /**
     * The "end" value from the latest response; onLoadMore compares it with the number of products
     * loaded.
     */
    private int totalCnt;
    private ExhibitionDetailAdapter adapter;

    /**
     * Owned here and handed to the adapter through setData after each change. Once the first page
     * loads, index 0 is the header.
     */
    private ArrayList<BaseExhibitionMessage> contentsList = new ArrayList<>();
    private TextView tvTopBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exhibition_detail);

        initView();

        // The list is fetched only when special_idx is present. Otherwise an error dialog is
        // shown, and dismissing it leaves the screen.
        if (loadIntent()) {
            getExhibitionDetailList();
        } else {
            showDialog("잘못된 접근 입니다.");
        }


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {

        // When opened from a notification, back clears the task, starts MainActivity with the type
        // extra passed on, and finishes every activity in this affinity.
        if (receiveIntent.getBooleanExtra("from_noti", false)) {
            Intent intent = new Intent(getBaseContext(), MainActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("type", receiveIntent.getStringExtra("type"));
            startActivity(intent);
            finishAffinity();
        } else
            super.onBackPressed();
    }

    private void initView() {
        tvTopBarTitle = (TextView) findViewById(R.id.tvTopBarTitle);
        tvTopBarTitle.setOnClickListener(this);

        findViewById(R.id.ivTopBarPrev).setOnClickListener(this);

        ivTopArrow = (ImageView) findViewById(R.id.ivTopArrow);
        ivTopArrow.setOnClickListener(this);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeResources(R.color.main_color);
        // A refresh clears the list before reloading, so the next request starts from 0 and
        // includes the header.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(true);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rvExhibitionDetail);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false));

        adapter = new ExhibitionDetailAdapter(ExhibitionDetailActivity.this);
        adapter.setHasStableIds(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fades the back-to-top arrow in once the first completely visible row is past
                // position 0, and fades it out back at the top. The visibility checks stop the
                // animation from replaying on every scroll event.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() > 0) {
                            if (ivTopArrow.getVisibility() == View.GONE) {
                                ivTopArrow.setAnimation(AnimationUtils.loadAnimation(getBaseContext(), android.R.anim.fade_in));
                                ivTopArrow.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (ivTopArrow.getVisibility() == View.VISIBLE) {
                                ivTopArrow.setAnimation(AnimationUtils.loadAnimation(getBaseContext(), android.R.anim.fade_out));
                                ivTopArrow.setVisibility(View.GONE);
                            }
                        }
                    }
                });

            }
        });
    }

    private boolean loadIntent() {

        receiveIntent = getIntent();
        specialIdx = receiveIntent.getStringExtra("special_idx");

        DLog.d(ExhibitionDetailActivity.class.getSimpleName(), "specialIdx : " + specialIdx);

        // Only a non-empty special_idx counts as valid; in that case sendPushKey runs before any
        // list request.
        if (specialIdx != null && !specialIdx.equals("")) {
            sendPushKey();
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onClick(View v) {

        // Returns early when ViewUtil.isDuplicatedLongClick reports the click as a duplicate, so
        // no action runs.
        if (ViewUtil.isDuplicatedLongClick(v))
            return;

        switch (v.getId()) {
            case R.id.ivTopBarPrev:
                onBackPressed();
                break;
            case R.id.ivTopArrow:
                ivTopArrow.setVisibility(View.GONE);
                // stopScroll comes first so that a running fling does not carry the list away from
                // the top after the jump.
                recyclerView.stopScroll();
                recyclerView.getLayoutManager().scrollToPosition(0);
                break;
            case R.id.tvTopBarTitle:
                recyclerView.stopScroll();
                // Tapping the title reloads from the start, the same as a pull-to-refresh.
                requestData(true);
                break;
        }
    }

    private void getExhibitionDetailList() {

        RequestParams params = new RequestParams();
        params.put("type", "6");
        params.put("special_idx", specialIdx);

        // start is the number of products already loaded, which is the adapter count minus the
        // header row. For example, a header plus 10 products gives a count of 11, so the next
        // request asks for start 10, limit 10.
        int start;
        if (adapter.getItemCount() == 0) {
            start = 0;
        } else {
            start = adapter.getItemCount() - 1;
        }
        int limit = 10;

        params.put("start", start);
        params.put("limit", limit);

        ApiClient.request(ApiEndpoints.GET_SPECIAL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // Both the HTTP status and the body's result_code must be 200. A missing
                // result_code counts as 0 and shows the failure toast.
                int result = response.optInt("result_code", 0);
                if (statusCode == 200
                        && result == 200) {
                    try {
                        // Exceptions from reloadView, including JSON errors, are only logged; the
                        // refresh spinner is still stopped below.
                        reloadView(response);
                    } catch (Exception e) {
                        DLog.d(getClass().getSimpleName(), e.toString());
                    }
                } else {
                    Toast.makeText(getBaseContext(), "정보를 가져오는데 실패하였습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                }
                // The spinner is stopped in every outcome, including both onFailure overrides.
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The throwable's text is shown as the toast message.
                Toast.makeText(getBaseContext(), throwable.toString(), Toast.LENGTH_SHORT).show();
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(getBaseContext(), throwable.toString(), Toast.LENGTH_SHORT).show();
                swipeLayout.setRefreshing(false);
            }
        });
    }

    private void reloadView(JSONObject response) throws Exception {

        // A missing contents array means the exhibition has ended, and the dialog then leaves the
        // screen.
        JSONArray data = response.optJSONArray("contents");
        if(data != null) {
            // getInt throws when end is missing; the caller catches and logs the exception.
            totalCnt = response.getInt("end");
            // An empty list means this is the first page or the first page after a refresh, where
            // item 0 is the header. A response holding only that one item shows the not-ready
            // dialog and adds nothing.
            if (contentsList.isEmpty()) {
                int startIndex = 0;
                if (data.length() == 1) {
                    showDialog("해당 기획전은 준비중 입니다.");
                    return;
                } else {
                    ExhibitionDetailMessage topInfo = GsonHelper.getsInstance().parseJsonMessage(data.getJSONObject(0).toString(), ExhibitionDetailMessage.class);
                    ((TextView) findViewById(R.id.tvTopBarTitle)).setText(topInfo.special_title);
                    // Marked HEADER so the adapter draws it as the top row; every other entry is
                    // marked PRODUCT.
                    topInfo.viewType = ExhibitionDetailAdapter.HEADER;
                    contentsList.add(topInfo);
                    startIndex = 1;
                }
                for (int i = startIndex; i < data.length(); i++) {
                    BaseExhibitionMessage contents = new ExhibitionDetailContentsMessage(data.getJSONObject(i));
                    contents.viewType = ExhibitionDetailAdapter.PRODUCT;
                    contentsList.add(contents);
                    // Each product's badges may switch the shared delivery status in GlobalData.
                    setTodayDeliveryStatus(data.getJSONObject(i).getJSONArray("badges"));
                }

                adapter.setData(contentsList);
                adapter.notifyDataSetChanged();
            } else {
                //뷰 갱신
                for (int i = 0; i < data.length(); i++) {
                    // Later pages carry no header, so every item from index 0 is a product
                    // appended after the existing rows.
                    BaseExhibitionMessage contents = new ExhibitionDetailContentsMessage(data.getJSONObject(i));
                    contents.viewType = ExhibitionDetailAdapter.PRODUCT;
                    contentsList.add(contents);

                    setTodayDeliveryStatus(data.getJSONObject(i).getJSONArray("badges"));
                }
                adapter.setData(contentsList);
                adapter.notifyDataSetChanged();
            }
        }else{
            showDialog("해당 기획전은 종료 되었습니다.");
        }
    }

    /**
     * For example, a count of 21 (header plus 20 products) with totalCnt 35 gives 20 < 35, so
     * another page is requested; at 35 products loading stops.
     */
    @Override
    public void onLoadMore() {

        // The adapter count includes the header, so loading stops once the products reach totalCnt.
        if (adapter.getItemCount() - 1 < totalCnt) {
            requestData(false);
        }
    }

    /**
     * isRefresh clears the list and shows the spinner first, so getExhibitionDetailList sees an
     * empty adapter and requests from start 0.
     */
    private void requestData(boolean isRefresh) {

        //새로고침 시
        if (isRefresh) {
            recyclerView.stopScroll();
            swipeLayout.setRefreshing(true);
            contentsList.clear();
            adapter.setData(contentsList);
            adapter.notifyDataSetChanged();
        }

        getExhibitionDetailList();
    }

    private void sendPushKey() {
        // Runs only when opened from a notification. It sends the GCM_RUN broadcast, then posts
        // the push idx (0 if absent), the key and the stored pid, uid and mid to the check
        // endpoint, discarding the response.
        if (receiveIntent.getBooleanExtra("from_noti", false)) {
            sendBroadcast(new Intent("com.talverex.salepoison.GCM_RUN"));
            String pushKey = receiveIntent.getStringExtra("key");
            int idx = receiveIntent.getIntExtra("idx", 0);
            SharedPrefHelper sphHelper = new SharedPrefHelper(ExhibitionDetailActivity.this);

            DLog.d(ExhibitionDetailActivity.class.getSimpleName(), "idx : " + idx);
            DLog.d(ExhibitionDetailActivity.class.getSimpleName(), "key : " + pushKey);

            RequestParams params = new RequestParams();
            params.put("pid", sphHelper.getString("pid"));
            params.put("uid", sphHelper.getString("uid"));
            params.put("mid", sphHelper.getString("mid"));
            params.put("idx", idx);
            params.put("key", pushKey);
            params.put("view_type", "1"); //view_type 을 1 값으로 담아서 보냄.

            DLog.d(ExhibitionDetailActivity.class.getSimpleName(), "params : " + params.toString());
            DLog.d(ExhibitionDetailActivity.class.getSimpleName(), "send Check_PUSH");
            ApiClient.request("/api/check_push.php", params, new BlackholeHttpResponseHandler());
        }
    }

    /**
     * Scans the badges in order using todayStatus as read once before the loop. The first
     * today-delivery tag while the status is not "today" calls setTodayShipStatus(true, false);
     * the first tomorrow-delivery tag while the status is not "tomorrow" calls
     * setTodayShipStatus(false, true); either ends the scan. For example, status "today" with
     * badges [today tag, tomorrow tag] skips the first and switches on the second. A non-integer
     * entry ends the scan.
     */
    private void setTodayDeliveryStatus(JSONArray badges) {
        if (badges == null) {
            return;
        } else {
            String todayStatus = GlobalData.getInstance().todayStatus;
            for (int i = 0; i < badges.length(); i++) {
                try {
                    if (badges.getInt(i) == Definition.Product.TAG_TODAY_DELIVERY && !todayStatus.equals("today")) {
                        GlobalData.getInstance().setTodayShipStatus(true, false);
                        break;
                    }

                    //내일 도착
                    if (badges.getInt(i) == Definition.Product.TAG_TOMORROW_DELIVERY && !todayStatus.equals("tomorrow")) {
                        GlobalData.getInstance().setTodayShipStatus(false, true);
                        break;
                    }
                } catch (JSONException e) {
                    break;
                }
            }
        }
    }

    /**
     * Every dismissal goes through onBackPressed, so from a notification it opens MainActivity;
     * otherwise it finishes this screen.
     */
    private void showDialog(String content) {
        ExhibitionAlertDialog dialog = new ExhibitionAlertDialog(this, R.layout.dialog_exhibition, content);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onBackPressed();
            }
        });
        dialog.show();
    }
}
