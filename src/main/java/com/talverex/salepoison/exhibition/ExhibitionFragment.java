/*
 * Shows a vertical, paged list of exhibition items loaded from the server, with pull-to-refresh
 * and load-more. newInstance stores the type in the arguments and onCreate reads it back.
 * onCreateView builds the views and adapter through initView, and onViewCreated then asks for the
 * first page. requestData(true) empties the shared contents list, and getExhibitionItem asks for 5
 * items starting at the adapter's current count. Its response handler appends the page and records
 * the server's total, which onLoadMore checks before asking for more. initView must run before any
 * requestData call, because requestData uses swipeLayout, recyclerView and adapter directly.
 */
package com.talverex.salepoison.exhibition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talverex.salepoison.R;
import com.talverex.salepoison.api.ApiEndpoints;
import com.talverex.salepoison.network.ApiClient;
import com.talverex.salepoison.version2.util.DLog;
import com.talverex.salepoison.view.OnLoadMoreListener;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class ExhibitionFragment extends BaseFragment implements OnLoadMoreListener{

    /**
     * Bundle key that newInstance writes the type under and onCreate reads it from.
     */
    private static final String ARG_PARAM1 = "type";

    /**
     * The adapter is handed this same list. A refresh clears it and each accepted response appends
     * to it, so its size must match the offset of the next page.
     */
    private ArrayList<ExhibitionContentMessage> contents = new ArrayList<>();
    private ExhibitionAdapter adapter;

    private String type;
    /**
     * Set from the response's end field. It stays 0 until the first page arrives, so onLoadMore
     * does nothing before then.
     */
    private int totalCnt;

    private SwipeRecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    private TextView tvEmptyResult;

    public ExhibitionFragment() {
        // Required empty public constructor
    }

    /**
     * The type travels in the arguments Bundle, which the framework restores when it recreates the
     * fragment through the empty constructor.
     */
    public static ExhibitionFragment newInstance(String type) {
        ExhibitionFragment fragment = new ExhibitionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays null, and the type.equals calls in getExhibitionItem would
        // throw, so create this fragment through newInstance.
        if (getArguments() != null) {
            type = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // initView must finish before onViewCreated fires the first request, since requestData
        // dereferences the views and adapter it sets.
        return initView(inflater.inflate(R.layout.fragment_exhibition, container, false));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        requestData(true);
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page only while fewer rows are shown than the server total. For
        // example, with a total of 12 and 10 rows shown, it requests from offset 10; at 12 rows it
        // stops.
        if (adapter.getItemCount() < totalCnt)
            requestData(false);
    }

    @Override
    public void stopScroll() {
        // The null check covers calls that arrive before onCreateView has built the list.
        if (recyclerView != null)
            recyclerView.stopScroll();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false until the view is attached, so only a fragment already shown
        // reloads from offset 0 and jumps back to the top.
        if (isVisible() && isVisibleToUser){
            requestData(true);
            if (recyclerView != null)
                recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void requestData(boolean isRefresh) {

        super.requestData(isRefresh);

        // A refresh must clear the list and notify the adapter before getExhibitionItem runs, so
        // that the start parameter, read from adapter.getItemCount(), is 0.
        if (isRefresh) {
            swipeLayout.setRefreshing(true);
            recyclerView.stopScroll();
            contents.clear();
            adapter.setData(contents);
            adapter.notifyDataSetChanged();
        }

        getExhibitionItem();
    }

    private View initView(View v) {

        tvEmptyResult = (TextView)v.findViewById(R.id.tvEmptyResult);

        swipeLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeResources(R.color.main_color);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(true);
            }
        });

        recyclerView = (SwipeRecyclerView)v.findViewById(R.id.rvExhibition);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        adapter = new ExhibitionAdapter(this, type);
        recyclerView.setAdapter(adapter);

        this.setFab(recyclerView);

        return v;
    }

    /**
     * Hides the list and shows the empty text. Type "6" selects the no-exhibition message and
     * every other type selects the no-event message.
     */
    private void setVisibleEmptyResult(final String type) {

        swipeLayout.setVisibility(View.GONE);
        tvEmptyResult.setText(type.equals("6") ? getString(R.string.msg_no_exhibition) : getString(R.string.msg_no_event));
        tvEmptyResult.setVisibility(View.VISIBLE);
    }

    /**
     * start is the adapter's row count, so after two full pages of 5 the request asks for start 10
     * with limit 5.
     */
    private void getExhibitionItem() {

        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("start", adapter.getItemCount());
        params.put("limit", 5);

        // Type "6" uses the special-main endpoint constant, and every other type uses the
        // promotion-main path.
        String url = type.equals("6") ? ApiEndpoints.GET_SPECIAL_MAIN : "/api/get_promotion_main.php";

        ApiClient.get(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // Restores the list in case an earlier failure had replaced it with the empty
                // text.
                swipeLayout.setVisibility(View.VISIBLE);
                tvEmptyResult.setVisibility(View.GONE);

                DLog.v(this.getClass().getSimpleName(), "statusCode : " + statusCode + ", response : " + response.toString());

                ExhibitionMessage message = GsonHelper.getsInstance().parseJsonMessage(response.toString(), ExhibitionMessage.class);

                if (statusCode == 200) {

                    // When is_promotion is false, the spinner stops. Only type "4" then shows the
                    // empty text and returns; other types go on to the contents check.
                    if (!message.is_promotion) {

                        swipeLayout.setRefreshing(false);
                        if (type.equals("4")) {
                            setVisibleEmptyResult(type);
                            return;
                        }
                    }

                    // With no contents, types "4" and "6" show the empty text, and other types
                    // keep whatever rows they already have.
                    if (message.contents == null) {

                        swipeLayout.setRefreshing(false);
                        if (type.equals("4") || type.equals("6")) {
                            setVisibleEmptyResult(type);
                        }
                        return;
                    }

                    totalCnt = message.end;

                    // A page is accepted only if its start equals the number of rows held. For
                    // example, holding 5 rows, a reply with start 5 is appended at positions 5
                    // onward, while a reply with start 5 that arrives after a refresh cleared the
                    // list to 0 is logged and dropped.
                    if (message.start == contents.size()) {

                        contents.addAll(message.contents);
                        adapter.setData(contents);

                        // Notifies only the inserted range, so rows already shown are not rebound.
                        adapter.notifyItemRangeInserted(message.start, message.contents.size());

                        // For type "4" with exactly one row, the empty-result text is shown beside
                        // the list; the message is the no-event one because type is not "6".
                        if (type.equals("4") && contents.size() == 1) {
                            tvEmptyResult.setText(type.equals("6") ? getString(R.string.msg_no_exhibition) : getString(R.string.msg_no_event));
                            tvEmptyResult.setVisibility(View.VISIBLE);
                        }

                    } else {

                        // Invalid
                        DLog.e(this.getClass().getSimpleName(), "Receive item data is invalid");
                    }

                } else {

                    // A reply that is not 200 only shows a short toast and leaves the list as it
                    // was.
                    Toast.makeText(getContext(), "정보를 가져오는데 실패하였습니다. 재 시도해주세요.", Toast.LENGTH_SHORT).show();
                }

                // Stops the spinner on every path that reaches the end of the handler.
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Both failure overloads, one for a text error body and one for a JSON error body,
                // stop the spinner and replace the list with the empty text.
                swipeLayout.setRefreshing(false);
                setVisibleEmptyResult(type);
                DLog.w(this.getClass().getSimpleName(), throwable.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                swipeLayout.setRefreshing(false);
                setVisibleEmptyResult(type);
                DLog.w(this.getClass().getSimpleName(), throwable.toString());
            }
        });
    }
}
