/*
 * Pages one tab's list from the server into a RecyclerView and keeps its state across view
 * rebuilds. load builds each request from the tab menu and the current sort, category and search
 * word. It numbers each request with requestSeq so that only the newest reply is applied, appends
 * the rows, and stores the whole list under the tab index in CacheCleaner. restoreFromCache
 * refills a rebuilt view from that store, and the sort and category choices are stored there too,
 * so currentSort and currentCate fall back from the field, to the stored value, to the arguments,
 * to the tab menu. Every reload goes through reloadList, which posts one runnable on the main
 * looper, and a pending reload waits until the view exists, the tab is visible and resumed, and
 * consent is given. Rows are products, full-width feed banners or the rolling banner, and the grid
 * has two columns when the main-grid setting is on.
 */
package com.talverex.salepoison.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.MainActivity;
import com.talverex.salepoison.activity.ProductViewActivity;
import com.talverex.salepoison.cache.CacheCleaner;
import com.talverex.salepoison.exhibition.ExhibitionBannerViewHolder;
import com.talverex.salepoison.exhibition.SwipeRecyclerView;
import com.talverex.salepoison.model.CateMenu;
import com.talverex.salepoison.model.JSONModel;
import com.talverex.salepoison.model.Product;
import com.talverex.salepoison.model.TabMenu;
import com.talverex.salepoison.network.ApiClient;
import com.talverex.salepoison.util.EditTextUtil;
import com.talverex.salepoison.version2.GlobalData;
import com.talverex.salepoison.version2.util.DLog;
import com.talverex.salepoison.version2.util.Definition;
import com.talverex.salepoison.version2.util.ViewUtil;
import com.talverex.salepoison.viewholder.BaseViewHolder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A product-list tab of MainActivity. It pages its tab's list from the server (TabMenu.getUrl(),
 * 10 rows a call, with the tab's type, category, sort and the search word), shows the home
 * tab's rolling banner as its first row, and opens ProductViewActivity for a product row.
 * MainActivity drives it: tab setup, search, sort and category, refresh and Back.
 */
public class ProductListFragment extends Fragment {
    private static final String TAG = "ProductListFragment";
    /**
     * Rows asked for per call. More are requested by the scroll listener, not by load itself.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * View type codes as JSONModel.setViewType sets them. getItemViewType draws any other
     * non-negative type as a product row.
     */
    private static final int VIEW_TYPE_PRODUCT = 0;
    private static final int VIEW_TYPE_FEED = 3;
    private static final int VIEW_TYPE_ROLLING = 6;

    /**
     * Key under which CacheCleaner keeps this tab's sort, category and cached list, so each tab
     * has its own values.
     */
    private int tabIndex;
    private TabMenu tabMenu;
    /**
     * Never null, because setSearchWord turns null into an empty string. It is sent as the search
     * parameter of every load.
     */
    private String searchWord = "";
    /**
     * An empty sort or cate means currentSort or currentCate falls back to the stored, argument or
     * tab-menu value.
     */
    private String sort;
    private String cate;
    /**
     * Index into the tab menu's category list, used by markSubTab to select a sub-tab.
     */
    private int subPosition;
    /** First visible row, kept by the scroll listener; setListPosition moves to it after a load. */
    public int listPosition;

    private final ArrayList<JSONModel> rows = new ArrayList<>();
    /**
     * Count of non-null rows read from the server for the current list, counting rows that addRows
     * skipped. It is sent as the next page's start, and a reply is accepted only when its start
     * equals it.
     */
    private int received;
    /**
     * The reply's end value. Paging stops once received reaches it.
     */
    private int total;
    /**
     * Bumped by each load. A reply or failure carrying an older seq is dropped, so a slow page
     * cannot overwrite a newer reload.
     */
    private int requestSeq;
    /**
     * True from the start of load until its reply or failure is handled. It blocks paging and
     * defers setListPosition's scroll.
     */
    private boolean loading;

    /** The list's first row (the rolling banner) while it is on screen. */
    public RecyclerView.ViewHolder headerHolder;
    /** Active: the list reloads as soon as the tab is on screen and resumed. */
    public final StateHolder stateHolder = new StateHolder();

    private SwipeRefreshLayout swipeLayout;
    private SwipeRecyclerView recyclerView;
    private TextView tvEmptyResult;
    private LinearLayout llSubTab;
    private ImageView ivSubTabMore;
    private ProductAdapter adapter;
    /**
     * Main-looper handler for reloadRunnable. reloadList removes and reposts the runnable, so any
     * number of reload calls before the looper runs give one load(true).
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reloadRunnable = () -> load(true);

    /**
     * Holds the pending-reload flag. activate and onResume clear it when they start a reload, and
     * restoreFromCache clears it when cached rows are shown.
     */
    public class StateHolder {
        private boolean active = true;

        public void setActive(boolean active) {
            this.active = active;
            // Setting it true tries to reload at once. If the fragment is not ready, the flag
            // stays set and onResume or setUserVisibleHint picks it up later.
            if (active) activate();
        }

        public boolean isActive() {
            return active;
        }
    }

    public ProductListFragment() {
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setTabMenu(TabMenu tabMenu) {
        this.tabMenu = tabMenu;
    }

    public String getTabType() {
        // Empty until setTabMenu has been called.
        return tabMenu == null ? "" : tabMenu.getType();
    }

    // ---- search ----

    public void setSearchWord(String word) {
        // Trimmed, so "  shoes " is sent as "shoes" and a word of only spaces turns the filter
        // off.
        searchWord = word == null ? "" : word.trim();
    }

    public String getSearchKeyword() {
        return searchWord;
    }

    /** The search box is open for typing (its cursor shows). */
    public boolean isSearchOpen() {
        EditText searchView = getSearchView();
        // Cursor visibility serves as the open state because setSearchOpen toggles it.
        return searchView != null && searchView.isCursorVisible();
    }

    public void setSearchOpen(boolean open) {
        EditText searchView = getSearchView();
        if (searchView == null) return;
        // Opening shows the keyboard. Closing hides it and clears focus, so the field stops taking
        // input.
        searchView.setCursorVisible(open);
        if (open) {
            EditTextUtil.showKeyboard(searchView);
        } else {
            EditTextUtil.hideKeyboard(searchView);
            searchView.clearFocus();
        }
    }

    /** The list is narrowed by a search word. */
    public boolean isFilterActive() {
        return !TextUtils.isEmpty(searchWord);
    }

    private EditText getSearchView() {
        // Null outside MainActivity, or when its search view is not an EditText. The search
        // methods then do nothing or report the box as closed.
        if (!(getActivity() instanceof MainActivity)) return null;
        View view = ((MainActivity) getActivity()).getSearchView();
        return view instanceof EditText ? (EditText) view : null;
    }

    // ---- sort and category ----

    public void setSort(String sort) {
        // Always reloads. setSortKey(sort, false) stores the choice without loading.
        setSortKey(sort, true);
    }

    public String getSortValue() {
        return currentSort();
    }

    public void setSortKey(String sort, boolean reload) {
        this.sort = sort;
        // Stored per tab, so the choice outlives this fragment instance and currentSort can read
        // it back.
        CacheCleaner.putTabValue(tabIndex, "sort", sort);
        if (reload) reloadList();
    }

    public void setCate(String cate) {
        // An empty category is ignored and the previous one is kept.
        if (!TextUtils.isEmpty(cate)) {
            this.cate = cate;
            CacheCleaner.putTabValue(tabIndex, "cate", cate);
        }
    }

    public void applyCate(String cate, boolean reload) {
        setCate(cate);
        // Selects the sub-tab whose cate equals the effective category. If none matches,
        // subPosition keeps its old value; if several match, the last one wins.
        if (tabMenu != null && tabMenu.hasCateMenu()) {
            ArrayList<CateMenu> menus = tabMenu.getCateMenuList();
            for (int i = 0; i < menus.size(); i++) {
                if (menus.get(i).cate.equals(currentCate())) subPosition = i;
            }
            markSubTab();
        }
        if (reload) reloadList();
    }

    /** Picks the tab's sub-category by its place in the sub-tab bar. */
    public void setSubPosition(int position) {
        // Tabs without a category menu and positions outside the menu's list are ignored.
        if (tabMenu == null || !tabMenu.hasCateMenu()) return;
        ArrayList<CateMenu> menus = tabMenu.getCateMenuList();
        if (position < 0 || position >= menus.size()) return;
        subPosition = position;
        setCate(menus.get(position).cate);
        // Does not reload. The sub-tab click handler calls reloadList right after.
        markSubTab();
    }

    /**
     * The order is the explicit sort, then the stored per-tab value, then the INITSORT argument,
     * then the tab menu's sort, and finally "date". For example, with nothing set and no tab sort,
     * requests go out with sort=date.
     */
    private String currentSort() {
        if (!TextUtils.isEmpty(sort)) return sort;
        String stored = CacheCleaner.getTabValue(tabIndex, "sort");
        if (!TextUtils.isEmpty(stored)) return stored;
        Bundle args = getArguments();
        if (args != null && !TextUtils.isEmpty(args.getString("INITSORT"))) return args.getString("INITSORT");
        return tabMenu != null && !TextUtils.isEmpty(tabMenu.getSort()) ? tabMenu.getSort() : "date";
    }

    /**
     * The same fallback chain as currentSort, using INITCATE. It ends at the tab menu's cate, or
     * an empty string when there is no tab menu.
     */
    private String currentCate() {
        if (!TextUtils.isEmpty(cate)) return cate;
        String stored = CacheCleaner.getTabValue(tabIndex, "cate");
        if (!TextUtils.isEmpty(stored)) return stored;
        Bundle args = getArguments();
        if (args != null && !TextUtils.isEmpty(args.getString("INITCATE"))) return args.getString("INITCATE");
        return tabMenu == null ? "" : tabMenu.getCate();
    }

    // ---- list state ----

    public void setActive(boolean active) {
        stateHolder.setActive(active);
    }

    public void setRefreshing(boolean refreshing) {
        // Does nothing once the view is gone, so late reply handlers can call it freely.
        if (swipeLayout != null) swipeLayout.setRefreshing(refreshing);
    }

    /** Loads the list again from its first row (several calls in one go load once). */
    public void reloadList() {
        handler.removeCallbacks(reloadRunnable);
        handler.post(reloadRunnable);
    }

    /** Drops the search word and shows the tab's whole list again. */
    public void resetList() {
        searchWord = "";
        reloadList();
    }

    /** Stops a running fling, so the next move starts from rest. */
    public void resetState() {
        if (recyclerView != null) recyclerView.stopScroll();
    }

    /**
     * While a load runs, only the position is kept. The first-page reply then scrolls to it,
     * limited to the last row.
     */
    public void setListPosition(int position) {
        listPosition = position;
        if (recyclerView != null && !loading) scrollToPosition(position);
    }

    /**
     * stopScroll comes first so that a fling in progress does not carry the list past the target.
     */
    public void scrollToPosition(int position) {
        if (recyclerView == null) return;
        recyclerView.stopScroll();
        recyclerView.scrollToPosition(position);
        listPosition = position;
    }

    /** 0: one product a row; 1: two a row, when the shop turns the main grid on. */
    public int getDisplayMode() {
        // Read when the view is created, for the span count, and whenever a product holder is
        // made. A change therefore shows fully only after the view is rebuilt.
        return GlobalData.getInstance().sphHelper.getBoolean("mainGridSetting", false) ? 1 : 0;
    }

    /** Back first takes a scrolled list to its top. */
    public boolean consumeBack() {
        // listPosition is the first visible row as the scroll listener saw it. Any row past the
        // first counts as scrolled.
        if (listPosition > 0) {
            scrollToPosition(0);
            return true;
        }
        return false;
    }

    /** Binds the banner row again, from its first page. */
    public void refreshHeader(View headerView) {
        // Rebinds only if the given view belongs to the holder kept for row 0 and row 0 is still
        // the rolling banner, so a recycled or stale holder is left alone.
        if (headerHolder instanceof BaseViewHolder && headerHolder.itemView == headerView
                && !rows.isEmpty() && rows.get(0).getViewType() == VIEW_TYPE_ROLLING) {
            ((BaseViewHolder) headerHolder).onBindViewHolder(rows.get(0), 0, true);
        }
    }

    private void activate() {
        // If any condition fails, active stays set, and onResume or setUserVisibleHint reloads
        // later.
        if (!isResumed() || !getUserVisibleHint() || recyclerView == null || isPermissionDialogShowing()) return;
        // Cleared before reloading so the next resume does not reload again.
        stateHolder.active = false;
        reloadList();
    }

    /** The first-run consent is pending: MainActivity resumes this page once it is given. */
    private boolean isPermissionDialogShowing() {
        // Also true until the isPermissionAgreed preference is set, even when no dialog is
        // showing. Outside MainActivity it is false.
        return getActivity() instanceof MainActivity && (((MainActivity) getActivity()).permissionDialogShowing
                || !GlobalData.getInstance().sphHelper.getBoolean("isPermissionAgreed", false));
    }

    // ---- lifecycle ----

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_product_list, container, false);
        tvEmptyResult = v.findViewById(R.id.tvEmptyResult);
        swipeLayout = v.findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeResources(R.color.main_color);
        // Pull-to-refresh reloads from the first row. The spinner stops when that load's reply or
        // failure is handled.
        swipeLayout.setOnRefreshListener(this::reloadList);
        recyclerView = v.findViewById(R.id.rvProduct);
        adapter = new ProductAdapter();
        // Uses two columns in grid mode. getSpanSize gives every non-product row the full width,
        // so banners always take a whole line.
        final GridLayoutManager lm = new GridLayoutManager(getContext(), getDisplayMode() == 1 ? 2 : 1);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == VIEW_TYPE_PRODUCT ? 1 : lm.getSpanCount();
            }
        });
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Kept at 0 or above because findFirstVisibleItemPosition returns -1 when no row
                // is shown.
                listPosition = Math.max(0, lm.findFirstVisibleItemPosition());
                // Only the tab on screen drives MainActivity's shared top button.
                if (getUserVisibleHint()) showTopButton(lm.findFirstCompletelyVisibleItemPosition() > 0);
                // Fetches the next page once the last visible row is within four of the end, but
                // only when no load is running and received is below total. For example, with 10
                // rows this happens when row 6 shows.
                if (!loading && received < total && lm.findLastVisibleItemPosition() >= rows.size() - 4) load(false);
            }
        });
        llSubTab = v.findViewById(R.id.llSubTab);
        ivSubTabMore = v.findViewById(R.id.ivSubTabMore);
        // The more arrow hides when the sub-tab bar reaches its end and shows again when it
        // scrolls back.
        SubTabHorizontalScrollView hsSubTab = v.findViewById(R.id.hsSubTab);
        if (tabMenu != null && tabMenu.hasCateMenu()) {
            hsSubTab.setVisibility(View.VISIBLE);
            hsSubTab.setScrollStateListener(new SubTabHorizontalScrollView.ScrollStateListener() {
                @Override
                public void onScrolledToEnd() {
                    ivSubTabMore.setVisibility(View.GONE);
                }

                @Override
                public void onScrolledFromEnd() {
                    ivSubTabMore.setVisibility(View.VISIBLE);
                }
            });
            buildSubTabs();
        } else {
            hsSubTab.setVisibility(View.GONE);
            ivSubTabMore.setVisibility(View.GONE);
        }
        // Restores from the cache only when this instance holds no rows. A view rebuilt over rows
        // it kept shows them as they are.
        if (rows.isEmpty()) restoreFromCache();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending reload. Replies already on their way are ignored by the recyclerView
        // checks in onSuccess and failed.
        handler.removeCallbacks(reloadRunnable);
        headerHolder = null;
        recyclerView = null;
        swipeLayout = null;
    }

    /**
     * MainActivity also calls this itself once the permission dialog is agreed to, since the
     * first load waits for it.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Does not load while consent is pending, before the view exists, or for a tab that is not
        // on screen.
        if (isPermissionDialogShowing() || recyclerView == null || !getUserVisibleHint()) return;
        // Reloads when a reload is pending, or when the list is empty and nothing is loading, as
        // after a first load that failed.
        if (stateHolder.isActive() || (rows.isEmpty() && !loading)) {
            stateHolder.active = false;
            reloadList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Uses the same rule as onResume, but through activate, which also checks the view and
        // consent.
        if (isVisibleToUser && isResumed() && (stateHolder.isActive() || (rows.isEmpty() && !loading))) activate();
    }

    private void showTopButton(boolean show) {
        if (!(getActivity() instanceof MainActivity)) return;
        ImageView topButton = ((MainActivity) getActivity()).ftopIv;
        if (topButton == null) return;
        // Acts only on a real change, so each show or hide fades once instead of on every scroll
        // step.
        if (show && topButton.getVisibility() == View.GONE) {
            topButton.setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
            topButton.setVisibility(View.VISIBLE);
        } else if (!show && topButton.getVisibility() == View.VISIBLE) {
            topButton.setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
            topButton.setVisibility(View.GONE);
        }
    }

    private void buildSubTabs() {
        llSubTab.removeAllViews();
        ArrayList<CateMenu> menus = tabMenu.getCateMenuList();
        for (int i = 0; i < menus.size(); i++) {
            // One text view per category, in menu order, so a child's index equals its position in
            // the menu.
            TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_sub_tab, llSubTab, false);
            tv.setText(menus.get(i).name);
            final int position = i;
            tv.setOnClickListener(view -> {
                // Repeated quick taps are ignored.
                if (ViewUtil.isDuplicatedShortClick(view)) return;
                setSubPosition(position);
                reloadList();
            });
            llSubTab.addView(tv);
        }
        // Selects the sub-tab matching the effective category. If none matches, subPosition stays
        // as it was.
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).cate.equals(currentCate())) subPosition = i;
        }
        markSubTab();
    }

    private void markSubTab() {
        // llSubTab is null before onCreateView, and applyCate and setSubPosition may be called
        // then.
        if (llSubTab == null) return;
        for (int i = 0; i < llSubTab.getChildCount(); i++) llSubTab.getChildAt(i).setSelected(i == subPosition);
    }

    // ---- loading ----

    private void restoreFromCache() {
        JSONArray cached = CacheCleaner.getList(tabIndex);
        // A null result leaves rows empty, so the next onResume loads from the server.
        if (cached == null) return;
        addRows(cached);
        // Restoring total lets paging continue past the cached rows.
        total = CacheCleaner.getListTotal(tabIndex);
        // Cached rows count as current. onResume skips its reload unless setActive(true) is
        // called.
        stateHolder.active = false;
    }

    private void load(final boolean first) {
        // No request is made before setTabMenu or while there is no view.
        if (tabMenu == null || recyclerView == null) return;
        final int seq = ++requestSeq;
        loading = true;
        final String url = tabMenu.getUrl();
        RequestParams params = new RequestParams();
        params.put("type", tabMenu.getType());
        params.put("cate", currentCate());
        params.put("sort", currentSort());
        params.put("search", searchWord);
        // A first load asks from 0, and later pages from received. For example, after two full
        // pages of 10 the next start is 20.
        params.put("start", first ? 0 : received);
        params.put("limit", PAGE_SIZE);
        ApiClient.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A stale reply, or one arriving after the view is gone, changes nothing, not even
                // loading.
                if (seq != requestSeq || recyclerView == null) return;
                loading = false;
                setRefreshing(false);
                if (response.optInt("result_code") != 200) {
                    // Any result_code other than 200 keeps the current rows and shows the server's
                    // message over them. If the server sends no message, the no-product text is
                    // shown.
                    showEmpty(response.optString("result_msg", getString(R.string.msg_no_product)));
                    return;
                }
                JSONArray contents = response.optJSONArray("contents");
                // A first page resets the list only once its reply is accepted, so the old rows
                // stay on screen while it loads.
                if (first) {
                    rows.clear();
                    received = 0;
                    // The old row-0 holder no longer matches the new rows, and the next bind of
                    // row 0 sets it again.
                    headerHolder = null;
                }
                // Adds nothing when contents is missing, or when the reply's start differs from
                // what has been read, such as a page already applied. A first page still refreshes
                // the now-empty list.
                if (contents == null || response.optInt("start") != received) {
                    if (first) adapter.notifyDataSetChanged();
                    return;
                }
                total = response.optInt("end");
                int before = rows.size();
                addRows(contents);
                // The whole list, not just this page, is written with total, so restoreFromCache
                // can rebuild every page read so far.
                JSONArray all = new JSONArray();
                for (JSONModel m : rows) all.put(m.getJSONObject());
                CacheCleaner.putList(tabIndex, all, total);
                if (first) {
                    adapter.notifyDataSetChanged();
                    // Returns to the remembered row, limited to the last row. For example,
                    // listPosition 25 with 10 rows scrolls to row 9, and an empty list scrolls to
                    // 0.
                    scrollToPosition(Math.min(listPosition, Math.max(rows.size() - 1, 0)));
                } else {
                    // Only the appended range is announced, so rows already on screen are not
                    // rebound.
                    adapter.notifyItemRangeInserted(before, rows.size() - before);
                }
                // The empty text depends on whether a search word narrowed the list.
                if (rows.isEmpty()) {
                    showEmpty(getString(isFilterActive() ? R.string.msg_no_search_result : R.string.msg_no_product));
                } else {
                    tvEmptyResult.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Both failure forms are handled the same way, logging the throwable's text.
                failed(seq, String.valueOf(throwable));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                failed(seq, String.valueOf(throwable));
            }
        });
    }

    private void failed(int seq, String why) {
        // Logged even for a stale request. Only the latest request changes state.
        DLog.w(TAG, why);
        if (seq != requestSeq || recyclerView == null) return;
        loading = false;
        setRefreshing(false);
        // Rows already shown stay on failure. The network message appears only over an empty list.
        if (rows.isEmpty()) showEmpty(getString(R.string.msg_network_error));
    }

    private void showEmpty(String text) {
        tvEmptyResult.setText(text);
        tvEmptyResult.setVisibility(View.VISIBLE);
    }

    /** Rows whose kind the list has no view for (view type -1) are skipped, as read. */
    private void addRows(JSONArray contents) {
        // The tab URL goes into setViewType together with the row's type and banner_type.
        String url = tabMenu.getUrl();
        for (int i = 0; i < contents.length(); i++) {
            JSONObject row = contents.optJSONObject(i);
            if (row == null) continue;
            // Counted before the view-type check, so skipped rows still advance the server offset
            // that paging compares against.
            received++;
            // A row without banner_type counts as a product. Product and feed_product rows become
            // Product models, which ProductHolder.bind casts to.
            String bannerType = row.optString("banner_type", "product");
            JSONModel model = "product".equals(bannerType) || "feed_product".equals(bannerType)
                    ? new Product(row) : new JSONModel(row);
            model.setViewType(url, row.optString("type", ""), bannerType);
            if (model.getViewType() < 0) continue;
            rows.add(model);
        }
    }

    // ---- rows ----

    private class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // Any type other than rolling or feed is drawn as a product row.
            int type = rows.get(position).getViewType();
            return type == VIEW_TYPE_ROLLING || type == VIEW_TYPE_FEED ? type : VIEW_TYPE_PRODUCT;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == VIEW_TYPE_ROLLING) {
                return new ExhibitionBannerViewHolder(inflater.inflate(R.layout.row_main_banner, parent, false), ProductListFragment.this);
            } else if (viewType == VIEW_TYPE_FEED) {
                return new FeedHolder(inflater.inflate(R.layout.row_exhibition_banner, parent, false));
            }
            // The layout follows the display mode at the moment the holder is made.
            return new ProductHolder(inflater.inflate(getDisplayMode() == 1 ? R.layout.row_product_half_type
                    : R.layout.row_product_list_type, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            JSONModel model = rows.get(position);
            if (holder instanceof ExhibitionBannerViewHolder) {
                // Keeps the holder for row 0 so refreshHeader can rebind it. load(true) clears it.
                if (position == 0) headerHolder = holder;
                ((ExhibitionBannerViewHolder) holder).onBindViewHolder(model, position, true);
            } else if (holder instanceof FeedHolder) {
                ((FeedHolder) holder).bind(model.getJSONObject());
            } else {
                ((ProductHolder) holder).bind((Product) model);
            }
        }
    }

    /** A single banner image; a tap goes where the banner points. */
    private static class FeedHolder extends RecyclerView.ViewHolder {
        private final ImageView ivBanner;

        FeedHolder(View view) {
            super(view);
            ivBanner = view.findViewById(R.id.ivExhibitionBanner);
        }

        void bind(JSONObject row) {
            // Loads the image with no placeholder. The tap handler is replaced on each bind, so it
            // always uses this row's values.
            Glide.with(itemView.getContext()).load(row.optString("image")).into(ivBanner);
            ivBanner.setOnClickListener(v -> {
                if (ViewUtil.isDuplicatedLongClick(v)) return;
                // Quick repeated taps are ignored. The banner's type and item_idx are passed on as
                // strings.
                ViewUtil.goBannerContents(v.getContext(), row.optString("type"), row.optString("item_idx"));
            });
        }
    }

    private static class ProductHolder extends RecyclerView.ViewHolder {
        private final TextView subjectTv, priceTv, tvDiscount, tvOtherLowPrice, tvBuyCount, tvDash;
        private final ImageView imageWiv, ivSoldout, ivTodayDelivery;
        private final LinearLayout llTag, llOriginalPrice, llBuy;

        ProductHolder(View v) {
            super(v);
            subjectTv = v.findViewById(R.id.subject_tv);
            priceTv = v.findViewById(R.id.price_tv);
            tvDiscount = v.findViewById(R.id.tvDiscount);
            tvOtherLowPrice = v.findViewById(R.id.tvOtherLowPrice);
            tvBuyCount = v.findViewById(R.id.tvBuyCount);
            tvDash = v.findViewById(R.id.tvDash);
            imageWiv = v.findViewById(R.id.image_wiv);
            ivSoldout = v.findViewById(R.id.ivSoldout);
            ivTodayDelivery = v.findViewById(R.id.ivTodayDelivery);
            llTag = v.findViewById(R.id.llTag);
            llOriginalPrice = v.findViewById(R.id.llOriginalPrice);
            llBuy = v.findViewById(R.id.llBuy);
        }

        /**
         * Every view is reset on each bind, since a holder is reused for other products.
         */
        void bind(final Product p) {
            Context c = itemView.getContext();
            NumberFormat nf = NumberFormat.getInstance();
            subjectTv.setText(p.subject);
            Glide.with(c).load(p.image_sub).placeholder(R.drawable.noimg_pdm_r).into(imageWiv);
            // The sold-out mark shows only when soldout is exactly "1".
            ivSoldout.setVisibility("1".equals(p.soldout) ? View.VISIBLE : View.GONE);
            priceTv.setText(nf.format(p.salePrice));
            tvDash.setVisibility(p.swungDash ? View.VISIBLE : View.GONE);
            // The original-price block shows only for a non-zero rate.
            llOriginalPrice.setVisibility(p.rate != 0 ? View.VISIBLE : View.GONE);
            tvDiscount.setText(String.valueOf(p.rate));
            // basePrice is formatted as a number only when it is all digits and exposedType is not
            // "03"; otherwise it is shown as sent. For example, "12000" shows as 12,000 in a
            // locale that groups thousands with commas.
            if (!"03".equals(p.exposedType) && p.basePrice != null && p.basePrice.matches("\\d+")) {
                tvOtherLowPrice.setText(nf.format(Long.parseLong(p.basePrice)));
            } else {
                tvOtherLowPrice.setText(p.basePrice);
            }
            // The buy count block is hidden when the count is 0.
            llBuy.setVisibility(p.totalSaleCount != 0 ? View.VISIBLE : View.GONE);
            tvBuyCount.setText(nf.format(p.totalSaleCount));
            // Tags and the delivery icon are cleared first, so a reused row does not keep the last
            // product's badges.
            llTag.removeAllViews();
            llTag.setVisibility(View.GONE);
            ivTodayDelivery.setVisibility(View.GONE);
            JSONArray badges = p.badges;
            for (int i = 0; badges != null && i < badges.length(); i++) {
                // A non-numeric entry reads as -1 and matches no tag.
                int badge = badges.optInt(i, -1);
                // Free-delivery, new-arrival and interest-free badges each add an icon, in the
                // order sent. A today or tomorrow delivery badge sets the single delivery icon,
                // and the last such badge wins.
                if (badge == Definition.Product.TAG_FREE_DELIVERY || badge == Definition.Product.TAG_NEW_ARRIVAL
                        || badge == Definition.Product.TAG_INTEREST_FREE) {
                    ImageView iv = new ImageView(c);
                    iv.setImageResource(badge == Definition.Product.TAG_FREE_DELIVERY ? R.drawable.tag_delivery
                            : badge == Definition.Product.TAG_NEW_ARRIVAL ? R.drawable.tag_new : R.drawable.tag_moo);
                    llTag.addView(iv);
                    llTag.setVisibility(View.VISIBLE);
                } else if (badge == Definition.Product.TAG_TODAY_DELIVERY || badge == Definition.Product.TAG_TOMORROW_DELIVERY) {
                    ivTodayDelivery.setImageResource(badge == Definition.Product.TAG_TODAY_DELIVERY ? R.drawable.tag_deliverysmall
                            : R.drawable.tag_deliverysmallto);
                    ivTodayDelivery.setVisibility(View.VISIBLE);
                }
            }
            // Opens the product by idx. Quick repeated taps are ignored.
            itemView.setOnClickListener(v -> {
                if (ViewUtil.isDuplicatedLongClick(v)) return;
                Intent intent = new Intent(c, ProductViewActivity.class);
                intent.putExtra("idx", p.idx);
                c.startActivity(intent);
            });
        }
    }
}
