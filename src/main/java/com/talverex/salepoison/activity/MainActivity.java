/*
 * Hosts the app's main tabbed screen: a ViewPager of product-list, exhibition and gift pages built
 * from the cached tab menus, with a search field, toolbar buttons and a tab strip. Launch and push
 * intents carry type, cate and sort extras. selectTabByType maps them to a tab and hands off to
 * selectTabWithSort, selectTabWithCate or refreshTab, which either refresh the showing page in
 * place or switch pages after a delay. The fields type, cate, sort, subPosition and themeSno hold
 * that pending request and are blanked or reset as it is used up. Closing is gated twice: finish()
 * defers to the shortcut flow until the static finishAllowed is set, and leaving then needs a
 * second back press within two seconds.
 */
package com.talverex.salepoison.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.talverex.salepoison.BaseActivity2;
import com.talverex.salepoison.R;
import com.talverex.salepoison.network.ApiClient;
import com.talverex.salepoison.cache.CacheCleaner;
import com.talverex.salepoison.exhibition.BaseFragment;
import com.talverex.salepoison.exhibition.ExhibitionBannerCountDownUtil;
import com.talverex.salepoison.exhibition.ExhibitionFragment;
import com.talverex.salepoison.fragment.ProductListFragment;
import com.talverex.salepoison.helper.SharedPrefHelper;
import com.talverex.salepoison.model.TabMenu;
import com.talverex.salepoison.option.NewOptionActivity;
import com.talverex.salepoison.util.DensityUtil;
import com.talverex.salepoison.util.EditTextUtil;
import com.talverex.salepoison.version2.GlobalData;
import com.talverex.salepoison.version2.dialog.PermissionAgreementDialog;
import com.talverex.salepoison.version2.dialog.PopupBannerDialog;
import com.talverex.salepoison.version2.fragment.GiftFragment;
import com.talverex.salepoison.version2.helper.NetworkApi;
import com.talverex.salepoison.version2.message.BannerInfoRequest;
import com.talverex.salepoison.version2.message.BannerInfoResponse;
import com.talverex.salepoison.version2.util.BadgeUtil;
import com.talverex.salepoison.version2.util.Constants;
import com.talverex.salepoison.version2.util.DLog;
import com.talverex.salepoison.version2.util.ShortcutUtil;
import com.talverex.salepoison.version2.util.ViewUtil;
import com.loopj.android.http.BlackholeHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragments list and the adapter's page list are filled in the same order, so an index into
 * fragments is a pager position; most handlers below rely on that.
 */
public class MainActivity extends BaseActivity2 implements View.OnClickListener {
    private PermissionAgreementDialog permissionDialog;
    private boolean isPermissionAgreed;
    private Context context;
    private ArrayList<TabMenu> tabMenus;
    ArrayList<Fragment> fragments;
    /**
     * Sub-list position from a push intent's subPosition extra; refreshTab, selectTabWithSort and
     * the tab listener pass it to the target page and then reset it to 0, so it applies to one
     * switch only.
     */
    private int subPosition;
    /**
     * When true, the next onTabUnselected skips its refresh work and clears the flag, so the
     * listener does not repeat the refresh that selectTabByType starts itself.
     */
    private boolean ignoreTabSelect;
    private EditText etSearch;
    /**
     * Pending navigation request from the intent; selectTabByType may blank cate and type after
     * matching, and fills sort with a default when it is empty.
     */
    private String type;
    private String cate;
    private String sort;
    /**
     * Compared with 1 in onCreate to choose between running the shortcut check and allowing finish
     * at once.
     */
    private int launchFlag;
    private Toolbar toolbar;
    /**
     * Set while a user swipe is under way; onTabUnselected reads and clears it to leave the app
     * bar as it is after a swipe instead of expanding it.
     */
    private boolean pageDragging = false;
    /**
     * Last ViewPager scroll state, so onPageScrollStateChanged reacts to transitions rather than
     * single states; onResume resets both this and pageDragging.
     */
    private int scrollState = 0;
    ViewPager viewPager;
    /**
     * Gift theme id from a tema_sno extra, kept until refreshTab hands it to the gift page and
     * then blanks it.
     */
    public String themeSno;
    /**
     * Time of the first back press of the exit window used by exitConfirm; 0 means none yet.
     */
    private long backKeyPressedTime = 0;
    private Toast toast;
    /**
     * Static, so it outlives this activity instance within the process. While false, finish() runs
     * the shortcut flow instead of closing; finishHandler messages 0 and 2 set it, and so does
     * onCreate when launchFlag is 1.
     */
    private static boolean finishAllowed;
    public ImageView ftopIv;
    private TabLayout tabLayout;
    PopupBannerDialog popupBannerDialog;
    /**
     * Order matters here: initView builds the pager and fragments before any tab selection or
     * permission callback touches them. banner_view_end is stored true so that a later finish()
     * goes through the double-press exitConfirm.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        ShortcutUtil.checkShortcut(this);
        setContentView(R.layout.activity_main_v2);
        putSharedValue("banner_view_end", true);
        initView();
        // A set is_first_launch_app flag is turned into package_replace and then removed, so that
        // branch runs once; when the flag is not set, is_alarm_receive is stored true.
        if (!GlobalData.getInstance().sphHelper.getBoolean("is_first_launch_app")) {
            GlobalData.getInstance().sphHelper.putBoolean("is_alarm_receive", true);
        } else {
            GlobalData.getInstance().sphHelper.putBoolean("package_replace", true);
            GlobalData.getInstance().sphHelper.remove("is_first_launch_app");
        }
        loadPermissionState();
        // With package_replace set, the permission dialog is skipped: the intent's banner is shown
        // and the agreement is stored as given. Otherwise a user who has not agreed sees the
        // dialog and no banner, and one who has agreed sees the banner if the intent carries one.
        if (GlobalData.getInstance().sphHelper.getBoolean("package_replace")) {
            showBanner((BannerInfoResponse) getIntent().getSerializableExtra("banner"));
            GlobalData.getInstance().sphHelper.putBoolean("isPermissionAgreed", true);
        } else if (!isPermissionAgreed) {
            showPermissionDialog();
        } else {
            //배너 띄우기
            if (getIntent().getSerializableExtra("banner") != null && isPermissionAgreed)
                showBanner((BannerInfoResponse) getIntent().getSerializableExtra("banner"));
        }
        // parseIntentExtras returns false for an empty type and for the list-style types. Of
        // those, freeship, today, promotion and gift are still routed here, while a special or
        // empty type leaves the pager on its first page.
        if (parseIntentExtras()) {
            selectTabByType(true);
        } else {
            ArrayList<String> tabTypes = new ArrayList<>(Arrays.asList(Constants.Message.KEY_TYPE_FREESHIP, Constants.Message.KEY_TYPE_TODAY, Constants.Message.KEY_TYPE_PROMOTION, Constants.Message.KEY_TYPE_GIFT));
            if (!TextUtils.isEmpty(type) && tabTypes.contains(type)) {
                selectTabByType(true);
            }
        }
        // handleShortcut(false) may post message 0, which sets finishAllowed only when the main
        // looper next runs it, not before onCreate returns.
        if (launchFlag != 1) {
            handleShortcut(false);
        } else {
            finishAllowed = true;
        }
        noop();
    }

    /**
     * Returns true only for a blank keyword, consuming the search action after the toast; a real
     * search returns false so the IME's default handling still follows. Other actions, or a hidden
     * field, do nothing.
     */
    private EditText.OnEditorActionListener editorActionListener = new EditText.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (etSearch.getVisibility() == View.VISIBLE) {
                    String keyword = etSearch.getText().toString();
                    if(TextUtils.isEmpty(keyword.trim())) {
                        Toast.makeText(context, getString(R.string.hint_search_input), Toast.LENGTH_SHORT).show();
                        handled = true;
                    } else {
                        searchKeyword(keyword);
                        etSearch.setText("");
                        hideSearchKeyboard();
                    }
                }
            }
            return handled;
        }
    };

    /**
     * Returns false whenever the search field is visible, whatever it did, and true when it is
     * hidden. fromButton true searches a non-blank keyword; false only clears the field and
     * keyboard. Example: keyword "  " with fromButton true shows the hint toast and leaves the
     * text in place.
     */
    public boolean submitSearch(final boolean fromButton) {
        if (etSearch.getVisibility() == View.VISIBLE) {
            String keyword = etSearch.getText().toString();
            if(fromButton) {
                if(!TextUtils.isEmpty(keyword.trim())) {
                    searchKeyword(keyword);
                    etSearch.setText("");
                    hideSearchKeyboard();
                } else
                    Toast.makeText(context, getString(R.string.hint_search_input), Toast.LENGTH_SHORT).show();
            } else {
                etSearch.setText("");
                hideSearchKeyboard();
            }
            return false;
        }
        return true;
    }

    /**
     * Only a ProductListFragment at the current pager position takes the keyword; other page types
     * ignore the search. The page is marked active and reloaded so the list is fetched with the
     * word.
     */
    private void searchKeyword(String keyword) {
        int position = viewPager.getCurrentItem();
        final Fragment fragment = fragments.get(position);
        if (fragment != null && fragment instanceof ProductListFragment) {
            ProductListFragment f = (ProductListFragment) fragment;
            f.setSearchWord(keyword);
            f.setActive(true);
            f.reloadList();
        }
    }


    /**
     * Hiding the cursor pairs with clearSearchAndRefresh, which shows it again together with the
     * keyboard.
     */
    private void hideSearchKeyboard() {
        EditTextUtil.hideKeyboard(etSearch);
        etSearch.setCursorVisible(false);
    }
    public View getSearchView() {
        return etSearch;
    }


    /**
     * Messages from handleShortcut and ShortcutUtil: 0 only allows finishing, 1 calls finish()
     * (which goes back to the shortcut flow if finishing is still not allowed), and 2 allows and
     * finishes. Other codes are ignored. The no-argument constructor binds it to the main thread's
     * looper, where it is created.
     */
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    finishAllowed = true;
                    break;
                case 1:
                    finish();
                    break;
                case 2:
                    finishAllowed = true;
                    finish();
                    break;
            }
        }
    };

    /**
     * Dismissing open dialogs here keeps them from outliving the activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupBannerDialog != null && popupBannerDialog.isShowing())
            popupBannerDialog.dismiss();
        if (permissionDialog != null && permissionDialog.isShowing())
            permissionDialog.dismiss();

    }

    /**
     * A new push intent replaces type, cate, sort and subPosition. When any of type, cate or sort
     * is non-empty, the app bar is expanded and the tab is chosen with ignoreTabSelect false, so
     * the tab listener does its normal refresh on the switch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (handlePushIntent(intent)) {
            setAppBarExpanded(true);
            selectTabByType(false);
        }
    }

    /**
     * The exhibition banner countdown is a shared singleton; it is paused while this screen is not
     * in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ExhibitionBannerCountDownUtil.getsInstance().disable();
    }

    /**
     * Drag tracking starts from a clean state on each resume, so a stale flag from before the
     * pause cannot suppress the app bar expansion. The countdown is re-enabled only if a timer
     * exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageDragging = false;
        scrollState = 0;
        BadgeUtil badgeUtil = new BadgeUtil(this);
        badgeUtil.clear();
        if(ExhibitionBannerCountDownUtil.getsInstance().getCountDownTimer()!=null)
            ExhibitionBannerCountDownUtil.getsInstance().enable();
    }

    // picks the tab to open from the intent's type, cate and sort
    private void selectTabByType(boolean ignoreTabSelect) {
        // Walks the tab menus for the first one that fits the pending request. It sets at most one
        // of two flags, since type equals only one key: cateFlag for a best tab with a category,
        // sortFlag for a product request carrying a sort. selectedPosition is the menu's tab
        // number, not the loop index, except for the special tab, which takes the last index.
        boolean sortFlag = false;
        boolean cateFlag = false;
        boolean requireUpdateSort = false;
        int selectedPosition = 0;
        if( type != null ) {
            // The loop index is used against both CacheCleaner.getTabMenus() and tabMenus, which
            // setupViewPager took from the same call.
            for (int i = 0; i < CacheCleaner.getTabMenus().size(); i++) {
                boolean typeMatches = type.equals(CacheCleaner.getTabMenus().get(i).getType());
                boolean isCateEmpty = TextUtils.isEmpty(cate);
                if (typeMatches && type.equals(Constants.Message.KEY_TYPE_SPECIAL)) {
                    selectedPosition = tabMenus.size() - 1;
                    break;
                }
                // A best match without a category records its tab number but does not break, so
                // the loop keeps running. With a category it stops and routes to
                // selectTabWithCate.
                if (typeMatches && type.equals(Constants.Message.KEY_TYPE_BEST)) {
                    selectedPosition = tabMenus.get(i).getTabNumber();
                    if (!isCateEmpty) {
                        cateFlag = true;
                        break;
                    }
                } else if (typeMatches && !type.equals(Constants.Message.KEY_TYPE_PRODUCT)) {
                    selectedPosition = tabMenus.get(i).getTabNumber();
                    break;
                } else if (typeMatches && type.equals(Constants.Message.KEY_TYPE_PRODUCT)) {
                    if (!isCateEmpty && cate.equals(tabMenus.get(i).getCate())) {
                        selectedPosition = tabMenus.get(i).getTabNumber();
                        requireUpdateSort = true;
                        break;
                    } else if (isCateEmpty && sort != null) {
                        requireUpdateSort = true;
                        cate = "";
                        type = "";
                        break;
                    }
                }
            }
            sortFlag = requireUpdateSort;
        } else {
            // With no type at all, a sort alone still goes to the first tab.
            if( sort != null) {
                sortFlag = true;
                cate = "";
                type = "";
            }
        }

        this.ignoreTabSelect = ignoreTabSelect;

        // An empty sort defaults to "0" on the sort route and to "date" otherwise. For example, a
        // product tab matched by cate with no sort extra ends up calling selectTabWithSort with
        // "0".
        if (TextUtils.isEmpty(sort)) {
            sort = sortFlag?"0":"date";
        }

        // Passing 100 makes each route post its page switch when the target page is not already
        // showing, instead of switching at once.
        if (sortFlag) {
            selectTabWithSort(selectedPosition, sort, 100);
        } else if (cateFlag) {
            selectTabWithCate(selectedPosition, sort, 100);
        } else {
            refreshTab(selectedPosition, 100);
        }
    }

    /**
     * Also stores the gift theme from tema_sno. cate and sort are read only for types outside the
     * list-style set, and a best type returns right after that without reporting a push view. For
     * other types, from_noti sends the GCM_RUN broadcast and reports the push to check_push.php
     * with the ids, idx (0 if absent), key and view_type 1; BlackholeHttpResponseHandler drops the
     * reply. type is non-empty past the first check, so the final expression is true.
     */
    private boolean parseIntentExtras() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        if (Constants.Message.KEY_TYPE_GIFT.equals(type)) themeSno = intent.getStringExtra("tema_sno");
        if(TextUtils.isEmpty(type) || type.equals(Constants.Message.KEY_TYPE_FREESHIP) || type.equals(Constants.Message.KEY_TYPE_TODAY) || type.equals(Constants.Message.KEY_TYPE_PROMOTION)|| type.equals(Constants.Message.KEY_TYPE_GIFT)||type.equals(Constants.Message.KEY_TYPE_SPECIAL))
            return false;
        cate = intent.getStringExtra("cate");
        sort = intent.getStringExtra("sort");
        if (type.equals(Constants.Message.KEY_TYPE_BEST)) return true;

        boolean fromNoti = intent.getBooleanExtra("from_noti", false);
        if (fromNoti) {
            sendBroadcast(new Intent("com.talverex.salepoison.GCM_RUN"));

            int idx = intent.getIntExtra("idx", 0);
            String key = intent.getStringExtra("key");

            RequestParams params = new RequestParams();
            params.put("pid", getPId());
            params.put("uid", getUId());
            params.put("mid", getMId());
            params.put("idx", idx);
            params.put("key", key);
            params.put("view_type", "1");
            ApiClient.request("/api/check_push.php", params, new BlackholeHttpResponseHandler());
        }
        return !TextUtils.isEmpty(type) || !TextUtils.isEmpty(cate) || !TextUtils.isEmpty(sort);
    }

    /**
     * Defaults to false when the agreement flag was never stored, which sends onCreate to the
     * permission dialog.
     */
    private void loadPermissionState() {
        isPermissionAgreed = GlobalData.getInstance().sphHelper.getBoolean("isPermissionAgreed", false);
        boolean isAlarm = GlobalData.getInstance().sphHelper.getBoolean("is_alarm_receive", false);
    }

    /**
     * On agreement the callback clears package_replace, stores the agreement and calls onResume on
     * the current product-list page directly, so that page runs its resume work again once the
     * dialog is gone. permissionDialogShowing tracks the dialog from onShow until that callback.
     */
    private void showPermissionDialog() {
        permissionDialog = new PermissionAgreementDialog(this, () -> {
            GlobalData.getInstance().sphHelper.putBoolean("package_replace", false);
            GlobalData.getInstance().sphHelper.putBoolean("isPermissionAgreed", true);
            permissionDialogShowing = false;
            int index = viewPager.getCurrentItem();
            Fragment fragment = fragments.get(index);
            resumeFragment(fragment);
        });
        permissionDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                permissionDialogShowing = true;
            }
        });
        permissionDialog.show();
    }

    /**
     * While finishAllowed is false, this only runs handleShortcut(true) and the screen stays open.
     * Once it is set, a true banner_view_end asks for a second back press through exitConfirm;
     * otherwise the activity really finishes.
     */
    @Override
    public void finish() {
        if (!finishAllowed) {
            handleShortcut(true);
            return;
        }
        if(GlobalData.getInstance().sphHelper.getBoolean("banner_view_end")){
            exitConfirm();
        }else
        super.finish();
    }

    /**
     * Skipped while finishing so a closing activity does not restart list work; other page types
     * are left alone.
     */
    private void resumeFragment(Fragment fragment) {
        if (isFinishing()) return;
        if (fragment != null && fragment instanceof ProductListFragment) {
            ((ProductListFragment) fragment).onResume();
        }
    }

    /**
     * Null when the pages are not built yet.
     */
    public Fragment getCurrentFragment() {
        if (fragments == null || fragments.size() == 0) return null;
        int position = getCurrentPosition();
        return fragments.get(position);
    }

    /**
     * Back steps down one layer at a time on a product list: close an open search, return to the
     * first tab, clear a keyword or price sort there, and request the exit banner unless
     * popupBannerEnd holds a time from today. Only after that does it finish. Exhibition and gift
     * pages jump straight to the first tab.
     */
    @Override
    public void onBackPressed() {
        int index;
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof ProductListFragment) {
            final ProductListFragment f = (ProductListFragment) fragment;
            f.resetState();
            if (f.isSearchOpen()) {
                f.setSearchOpen(false);
                return;
            }
            index = getCurrentPosition();
            // On any other tab, back goes to the first tab with the date sort instead of leaving.
            if (index != 0) {
                setAppBarExpanded(true);
                applySortToTab(0, "date");
                return;
            } else {
                setAppBarExpanded(true);
                // Display mode 0 handles every case itself and returns. Other modes only clear a
                // keyword, and otherwise fall through to consumeBack.
                if( f.getDisplayMode() == 0) {
                    if(!TextUtils.isEmpty(f.getSearchKeyword())) {
                        f.resetList();
                        f.setListPosition(0);
                        f.setSort("date");
                        return;
                    } else if (f.getSortValue().equals("lprice") || f.getSortValue().equals("hprice")) {
                        f.resetList();
                        f.setListPosition(0);
                        f.setSort("date");
                        return;
                    } else if (!DateUtils.isToday(GlobalData.getInstance().sphHelper.getLong("popupBannerEnd"))) {
                        NetworkApi.INSTANCE.requestBannerInfo(new BannerInfoRequest("end"), new Callback<BannerInfoResponse>() {
                            @Override
                            public void onFailure(Call<BannerInfoResponse> call, Throwable t) {
                                try {
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onResponse(Call<BannerInfoResponse> call, Response<BannerInfoResponse> response) {
                                try {
                                    if (!response.isSuccessful() || response.body() == null) {
                                        finish();
                                    } else {
                                        GlobalData.getInstance().sphHelper.putInt("popupEndInterval", response.body().getInterval());
                                        GlobalData.getInstance().sphHelper.putBoolean("popupEndIsAuto", response.body().is_auto());
                                        showBanner(response.body());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        return;
                    } else {
                        finish();
                        return;
                    }

                } else {
                    if(!TextUtils.isEmpty(f.getSearchKeyword())) {
                        f.resetList();
                        f.setListPosition(0);
                        f.setSort("date");
                        return;
                    }
                }

                // consumeBack lets the list take the key itself; if it does not, the default back
                // handling runs.
                if (f.consumeBack()) {
                    return;
                }
            }
        } else if(fragment instanceof ExhibitionFragment) {
            // Exhibition pages never close the app on back; they return to the first tab.
            setAppBarExpanded(true);
            viewPager.setCurrentItem(0,false);
            return;
        } else if(fragment instanceof GiftFragment) {
            setAppBarExpanded(true);
            viewPager.setCurrentItem(0,false);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Any click first closes the current page's search when the tab type is not special, promotion
     * or gift, casting that page to ProductListFragment. The duplicate-click guard comes after
     * this, so a rejected repeat click still closes the search.
     */
    @Override
    public void onClick(View v) {
        final int position = viewPager.getCurrentItem();
        final Fragment fragment = fragments.get(position);
        if (!CacheCleaner.getTabMenus().get(position).getType().equals(Constants.Message.KEY_TYPE_SPECIAL)
                && !CacheCleaner.getTabMenus().get(position).getType().equals(Constants.Message.KEY_TYPE_PROMOTION)
                && !CacheCleaner.getTabMenus().get(position).getType().equals(Constants.Message.KEY_TYPE_GIFT)) {
            ProductListFragment f = (ProductListFragment) fragment;
            if (f.isSearchOpen()) {
                f.setSearchOpen(false);
            }
        }
        // mis-clicking prevention
        if (ViewUtil.isDuplicatedLongClick(v))
            return;
        switch (v.getId()) {
            // The search field is cleared 500 ms later through submitSearch(false), which clears
            // it only if it is visible.
            case R.id.ivSetting:
                openOptions();
                new Handler().postDelayed(
                        () -> submitSearch(false)
                        , 500);
                break;
            case R.id.ivCart:
                // MyListActivity opens on position 1 of its own list.
                Intent intent = new Intent(context, MyListActivity.class);
                intent.putExtra("position",1);
                startActivity(intent);
                new Handler().postDelayed(
                        () -> submitSearch(false)
                        , 500);

                break;
            // Scrolls the current page to its top. On a product list already at listPosition 0
            // whose header shows the clImage view, the header is also redrawn.
            case R.id.ftop_iv:
                int index = viewPager.getCurrentItem();
                Fragment fragment2 = fragments.get(index);
                if (fragment2 != null && fragment2 instanceof ProductListFragment) {
                    setAppBarExpanded(true);
                    ProductListFragment f = (ProductListFragment) fragment2;
                    f.resetState();
                    f.scrollToPosition(0);
                    if (f.listPosition == 0 && f.headerHolder != null && f.headerHolder.itemView.findViewById(R.id.clImage) != null) {
                        f.refreshHeader(f.headerHolder.itemView);
                    }
                } else if (fragment2 != null && fragment2 instanceof BaseFragment) {
                    setAppBarExpanded(true);
                    BaseFragment f = (BaseFragment) fragment2;
                    f.moveToTopPosition();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Request code 10009 identifies the options result; the options screen slides in from the
     * left.
     */
    private void openOptions() {
        startActivityForResult(NewOptionActivity.class, 10009);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    /**
     * Called when the search field is touched while blank. A product list with a keyword drops it
     * and returns to its top with date sort. Without a keyword, or on an exhibition or gift page,
     * the pager goes to the first tab with date sort. The keyboard and cursor are then shown so
     * typing can start.
     */
    private void clearSearchAndRefresh() {
        int position = viewPager.getCurrentItem();
        Fragment fragment = fragments.get(position);
        if (fragment != null && fragment instanceof ProductListFragment) {
            ProductListFragment f = (ProductListFragment) fragment;
            f.setSort("date");
            if (!TextUtils.isEmpty(f.getSearchKeyword())) {
                f.resetList();
                f.setListPosition(0);
            } else {
                applySortToTab(0, "date");
            }
        } else if(fragment != null && fragment instanceof ExhibitionFragment || fragment != null && fragment instanceof GiftFragment){
            applySortToTab(0, "date");
        }
        EditTextUtil.showKeyboard(etSearch);
        etSearch.setCursorVisible(true);
    }

    /**
     * A press more than 2000 ms after the stored time restarts the window and shows the hint
     * toast. A press within it finishes through super.finish(), bypassing this class's finish
     * override, and stores banner_view_end false. Example: presses at 10 000 ms and 11 500 ms
     * close the screen, while presses at 10 000 and 12 500 only show the toast twice.
     */
    public void exitConfirm() {
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
            backKeyPressedTime = System.currentTimeMillis();
            toast = Toast.makeText(context, "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
            super.finish();
            toast.cancel();
            GlobalData.getInstance().sphHelper.putBoolean("banner_view_end",false);
        }
    }

    /**
     * A null response does nothing. On the UI thread, a response with content builds the dialog
     * and starts a Glide load of the first item's image with submit(), which loads without a
     * target view; BannerImageListener gets the result along with the response. A response without
     * content finishes only when its mode is end, as with the back-key request.
     */
    private void showBanner(BannerInfoResponse bannerInfoResponse) {
        if (bannerInfoResponse == null) return;
        runOnUiThread(() -> {
            if (bannerInfoResponse.getContent().size() > 0) {
                DLog.d("MainActivity", "bannerInfoResponse : " + bannerInfoResponse.toString());
                popupBannerDialog = new PopupBannerDialog(this, bannerInfoResponse);
                if (popupBannerDialog.isShowing())
                    return;
                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(bannerInfoResponse.getContent().get(0).getImage());
                requestBuilder.listener(new BannerImageListener(this, bannerInfoResponse));
                requestBuilder.submit();
            } else if (bannerInfoResponse.getMode().equals("end")) {
                finish();
            }
        });
    }

    /**
     * Unlike parseIntentExtras, this reads cate and sort for every type, also takes subPosition,
     * and reports the push view to check_push.php without checking from_noti. Any exception while
     * reading or sending is swallowed and yields false, which leaves the tab as it is.
     */
    private boolean handlePushIntent(Intent intent) {
        try {
            type = intent.getStringExtra("type");
            if (!TextUtils.isEmpty(type) && type.equals(Constants.Message.KEY_TYPE_GIFT)) {
                themeSno = intent.getStringExtra("tema_sno");
            }
            cate = intent.getStringExtra("cate");
            sort = intent.getStringExtra("sort");
            subPosition = intent.getIntExtra("subPosition", 0);
            DLog.d("MainActivity", "getData mType = " + type + "/ mCate = " + cate + "/ mSort = " + sort + "/ subCatePosition = " + subPosition);


            int idx = intent.getIntExtra("idx", 0);
            String key = intent.getStringExtra("key");

            RequestParams params = new RequestParams();
            params.put("pid", getPId());
            params.put("uid", getUId());
            params.put("mid", getMId());
            params.put("idx", idx);
            params.put("key", key);
            params.put("view_type", "1");
            ApiClient.request("/api/check_push.php", params, new BlackholeHttpResponseHandler());
            return !TextUtils.isEmpty(type) || !TextUtils.isEmpty(cate) || !TextUtils.isEmpty(sort);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * INITSORT and cate are set on the target page first. If that page is already showing, it
     * refreshes in place with the sort and subPosition is used up. Otherwise delay 0 only switches
     * pages, and a positive delay posts applySortToTab, which reads the subPosition field when it
     * runs. Pages other than ProductListFragment are ignored.
     */
    private void selectTabWithSort(int index, String sort, int delayMillis) {
        final Fragment fragment = getFragmentAt(index);
        if (fragment != null && fragment instanceof ProductListFragment) {
            final ProductListFragment f = (ProductListFragment) fragment;
            Bundle bundle = new Bundle();
            bundle.putString("INITSORT", sort);
            f.setArguments(bundle);
            f.setCate(cate);
            if (f.isVisible() && viewPager.getCurrentItem() == index) {
                f.setRefreshing(true);
                f.setSortKey(sort, false);
                f.setActive(true);
                subPosition = 0;
            } else {
                if (delayMillis == 0) {
                    viewPager.setCurrentItem(index, false);
                } else {
                    new Handler().postDelayed(() -> {
                        f.setSubPosition(subPosition);
                        applySortToTab(index, sort);
                    }, delayMillis);
                }
            }
        }
    }

    /**
     * shortcut_view_type is stored as a string and parsed, so a non-numeric value throws
     * NumberFormatException. Type 0 acts only on the launch call (closeByTextAll false) and type 1
     * only on the close call from finish(). Both allow finishing through message 0 and pass
     * finishHandler to ShortcutUtil. Any other type does nothing, so while finishAllowed is false,
     * finish() then does nothing either.
     */
    private void handleShortcut(boolean closeByTextAll) {
        SharedPrefHelper gsp = new SharedPrefHelper(this);
        int viewType = Integer.parseInt(gsp.getString("shortcut_view_type", "0"));
        switch (viewType) {
            case 0:
                if (!closeByTextAll) {
                    finishHandler.sendEmptyMessage(0);
                    ShortcutUtil.addShortcut(context, true, finishHandler);
                }
                break;
            case 1:
                if (closeByTextAll) {
                    finishHandler.sendEmptyMessage(0);
                    ShortcutUtil.addShortcut(context, true, finishHandler);
                }
                break;
        }
    }

    /**
     * For any position other than 0, the loop only checks that some tab is of the product type; it
     * then rewrites "date" to "0" and stores that as INITSORT. The rewritten value is also what
     * setSortKey receives. Example: applySortToTab(2, "date") gives "0", while applySortToTab(0,
     * "date") keeps "date". Non-product pages are ignored and the pager does not move.
     */
    public void applySortToTab(int position, String sort) {
        Fragment fragment = getFragmentAt(position);
        if (fragment != null && fragment instanceof ProductListFragment) {
            ProductListFragment f = (ProductListFragment) fragment;
            if (position != 0) {
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    if (tabMenus.get(i).getType().equals(Constants.Message.KEY_TYPE_PRODUCT)) {
                        Bundle bundle = new Bundle();
                        if (sort.equals("date"))
                            sort = "0";
                        bundle.putString("INITSORT", sort);
                        f.setArguments(bundle);
                        break;

                    }
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("INITSORT", sort);
                f.setArguments(bundle);
            }
            viewPager.setCurrentItem(position, false);
            f.setSortKey(sort, false);
        }
    }

    /**
     * Relies on the toolbar's direct parent being an AppBarLayout; the change is applied without
     * animation.
     */
    public void setAppBarExpanded(boolean expanded) {
        if (toolbar != null) {
            AppBarLayout appbar = (AppBarLayout) toolbar.getParent();
            appbar.setExpanded(expanded, false);
        }
    }
    /**
     * Wires the search field, the toolbar buttons and the tab pages. setupTabs runs before the
     * logo listener is set, and that listener reads viewPager and fragments.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        etSearch = findViewById(R.id.etSearch);
        etSearch.setOnEditorActionListener(editorActionListener);
        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A release at or to the right of the right-hand compound drawable's left edge
                // counts as a tap on the search icon. It reads the drawable at index 2, the right
                // one, so the field must have one.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    String searchText = etSearch.getText().toString();
                    if (motionEvent.getRawX() >= (etSearch.getRight() - etSearch.getCompoundDrawables()[2].getBounds().width())) {
                        // On the icon, an empty field resets the list, a whitespace-only field
                        // shows the hint, and real text submits and consumes the touch. Elsewhere,
                        // a blank field also resets. Returning false in the other cases lets the
                        // EditText handle the touch as usual.
                        if (searchText.isEmpty()) {
                            clearSearchAndRefresh();
                        } else if (searchText.trim().isEmpty()) {
                            Toast.makeText(context, getString(R.string.hint_search_input), Toast.LENGTH_SHORT).show();
                        } else {
                            submitSearch(true);
                            return true;
                        }
                    } else {
                        if (searchText.trim().isEmpty()) {
                            clearSearchAndRefresh();
                        }
                    }
                }
                return false;
            }
        });
        ftopIv = findViewById(R.id.ftop_iv);
        ftopIv.setOnClickListener(this);
        findViewById(R.id.ivCart).setOnClickListener(this);
        findViewById(R.id.ivSetting).setOnClickListener(this);
        setupTabs();
        // On the first tab the page is cast to ProductListFragment, so the first tab must be a
        // product list. Its search field is cleared if a filter is active, and the list goes back
        // to its top with date sort. Other tabs just switch to the first page.
        findViewById(R.id.ivLogo).setOnClickListener(v -> {
            // mis-clicking prevention
            if (ViewUtil.isDuplicatedLongClick(v))
                return;
            int position = viewPager.getCurrentItem();
            if (position == 0) {
                ProductListFragment f = (ProductListFragment) getCurrentFragment();
                if (f.isFilterActive()) {
                    submitSearch(false);
                }
                f.resetList();
                f.setListPosition(0);
                f.setSort("date");
            } else {
                viewPager.setCurrentItem(0, false);
            }
        });
    }

    /**
     * Depends on the TabLayout's internal views: child 0 is the tab strip, and child 1 of each tab
     * view is its title TextView. Gift, promotion and today tabs get a dot drawable to the right
     * of the title.
     */
    private void setupTabs() {
        viewPager = (ViewPager) findViewById(R.id.viewpager_v2);
        if (viewPager != null) {
            setupViewPager(viewPager);
        }
        tabLayout = (TabLayout) findViewById(R.id.tabs_v2);
        tabLayout.setupWithViewPager(viewPager);

        LinearLayout slidingTabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = slidingTabStrip.getChildAt(i);
            TextView tv = (TextView) ((LinearLayout) tab).getChildAt(1);

            if (tabMenus.get(i).getType().equals(Constants.Message.KEY_TYPE_GIFT)
                    || tabMenus.get(i).getType().equals(Constants.Message.KEY_TYPE_PROMOTION)
                    || tabMenus.get(i).getType().equals(Constants.Message.KEY_TYPE_TODAY))
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_tab_dot, 0);
            else
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // Each tab gets a fixed width from its title: 12 dp plus 15 dp per character, with one
            // character fewer and 3 dp extra when the title has a slash. Example: a
            // three-character title is 57 dp, and "A/B" is 12 + 30 + 3 = 45 dp. The first and last
            // tabs also get an 11 dp outer margin.
            boolean isGap = tv.getText().toString().contains("/");

            int marginHeightL = 4;
            int marginHeightR = 4;

            tab.setPadding(DensityUtil.dpToPx(context, 4), 0, DensityUtil.dpToPx(context, 4), 0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
            layoutParams.weight = 1;
            layoutParams.rightMargin = DensityUtil.dpToPx(context, i == tabLayout.getTabCount() - 1 ? 11 : 0);
            layoutParams.leftMargin = DensityUtil.dpToPx(context, i == 0 ? 11 : 0);
            layoutParams.width = DensityUtil.dpToPx(context, 4 + marginHeightL + marginHeightR + (tv.getText().length() + (isGap ? -1 : 0)) * 15 + (isGap ? 3 : 0));
            tab.setLayoutParams(layoutParams);

        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Uses the pager's current item, not the tab, to pick the page. A product list
            // restarts at its top. The gift page reloads only once the gift theme list is loaded
            // and non-empty, and other BaseFragment pages always reload.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int position = viewPager.getCurrentItem();
                final Fragment fragment = fragments.get(position);
                if(fragment!=null){
                    setAppBarExpanded(true);
                    if (fragment instanceof ProductListFragment) {
                        ProductListFragment f = (ProductListFragment) fragment;
                        f.resetState();
                        f.resetList();
                        f.setListPosition(0);
                    } else if (fragment instanceof GiftFragment) {
                        GiftFragment f = (GiftFragment) fragment;
                        if (!(GlobalData.getInstance().alGiftThemeListModel == null || GlobalData.getInstance().alGiftThemeListModel.isEmpty())) {
                            f.setThemeChanged(false);
                            f.requestData(true);
                        }
                    } else if (fragment instanceof BaseFragment) {
                        BaseFragment f = (BaseFragment) fragment;
                        f.requestData(true);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                etSearch.setText("");
                hideSearchKeyboard();
                if (!ignoreTabSelect) {
                    int position = viewPager.getCurrentItem();
                    Fragment fragment = fragments.get(position);
                    if (fragment != null ) {
                    if(fragment instanceof ProductListFragment) {
                        ProductListFragment f = (ProductListFragment) fragment;
                        if (!f.isAdded()) return;
                        // fragments.get(0) is cast to ProductListFragment, so the first page must
                        // be a product list. Leaving a product page scrolled away from position 0
                        // redraws the first page's header when it shows clImage.
                        ProductListFragment topFragment = (ProductListFragment) fragments.get(0);

                        if (f.listPosition != 0 && topFragment != null && topFragment.headerHolder != null && topFragment.headerHolder.itemView.findViewById(R.id.clImage) != null) {
                            topFragment.refreshHeader(topFragment.headerHolder.itemView);
                        }

                        f.resetState();
                        // After a swipe the flag is consumed and the app bar stays as the user
                        // left it; a tap expands it.
                        if (pageDragging)
                            pageDragging = false;
                        else
                            setAppBarExpanded(true);
                        f.setSubPosition(subPosition);
                        int tabNumber = tab.getPosition();
                        // After a swipe the pager is already on the new page; going to the old tab would swing back.
                        if (tabNumber == position) refreshTab(tabNumber, 0);
                        subPosition = 0;
                        // 홈 탭은 리셋해야함
                        if (tab.getText().equals("홈"))
                            f.resetList();
                        f.setRefreshing(true);
                        f.setActive(true);
                    } else if(fragment instanceof BaseFragment) {
                            // Non-product pages follow the same app bar rule and re-select the
                            // page only when the pager has not moved yet.
                            if (pageDragging)
                                pageDragging = false;
                            else
                                setAppBarExpanded(true);
                            int tabNumber = tab.getPosition();
                            if (tabNumber == position) viewPager.setCurrentItem(tabNumber,false);
                        }
                    }
                } else
                    ignoreTabSelect = false;
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * The first pass checks the today, promotion and gift tabs against their stored flags and
     * clears the menu, tab and list caches when a flag is off; tabMenus is only read there. The
     * second pass makes one page per menu. Special and promotion get an ExhibitionFragment and
     * gift a GiftFragment, each with a type argument; every other type gets a ProductListFragment
     * told its index and menu.
     */
    private void setupViewPager(ViewPager viewPager) {
        tabMenus = CacheCleaner.getTabMenus();
        for (int i = 0; i < tabMenus.size(); i++) {

            if (tabMenus.get(i).getType().equals(Constants.Message.KEY_TYPE_TODAY)) {
                boolean is_menu_today = true;
                // The today tab counts as on if either the ship-today or the ship-tomorrow flag is
                // set.
                if ((GlobalData.getInstance().sphHelper.getBoolean(
                        "is_shiptoday", false) == false) &&
                        (GlobalData.getInstance().sphHelper.getBoolean("is_shiptomorrow", false) == false))
                    is_menu_today = false;
                if (!is_menu_today) {
                    CacheCleaner.clearMenuCache();
                    CacheCleaner.clearTabCache();
                    CacheCleaner.clearListCache();
                    continue;
                }
            }
            if (  tabMenus.get(i).getType().equals(Constants.Message.KEY_TYPE_PROMOTION) && !GlobalData.getInstance().sphHelper.getBoolean("is_promotion", false)){
                CacheCleaner.clearMenuCache();
                CacheCleaner.clearTabCache();
                CacheCleaner.clearListCache();
            } else if (tabMenus.get(i).getType().equals(Constants.Message.KEY_TYPE_GIFT) && !GlobalData.getInstance().sphHelper.getBoolean("cf_gift_menu_dspl_yn", false)){
                CacheCleaner.clearMenuCache();
                CacheCleaner.clearTabCache();
                CacheCleaner.clearListCache();
            }
        }
        fragments = new ArrayList<>();
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < tabMenus.size(); i++) {
            TabMenu t = tabMenus.get(i);
            if(t.getType().equals(Constants.Message.KEY_TYPE_SPECIAL)){
                final Fragment f = new ExhibitionFragment();

                Bundle bundle = new Bundle();
                bundle.putString("type", t.getType());
                f.setArguments(bundle);
                adapter.addPage(f,tabMenus.get(i).getName());
                fragments.add(f);
            } else if(t.getType().equals(Constants.Message.KEY_TYPE_PROMOTION)){
                final Fragment f = new ExhibitionFragment();
                adapter.addPage(f,tabMenus.get(i).getName());

                Bundle bundle = new Bundle();
                bundle.putString("type", t.getType());
                f.setArguments(bundle);
                fragments.add(f);
            } else if(t.getType().equals(Constants.Message.KEY_TYPE_GIFT)){
                final Fragment f = new GiftFragment();
                adapter.addPage(f,tabMenus.get(i).getName());
                Bundle bundle = new Bundle();
                bundle.putString("type", t.getType());
                f.setArguments(bundle);
                fragments.add(f);
            } else {
                Bundle bundle = new Bundle();
                final ProductListFragment f = new ProductListFragment();
                f.setTabIndex(i);
                f.setTabMenu(t);
                f.setArguments(bundle);
                adapter.addPage(f, tabMenus.get(i).getName());
                fragments.add(f);
            }
        }
        // An offscreen limit of 1 keeps the page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            // pageDragging stays true only while a drag moves into settling. IDLE to DRAGGING sets
            // it, DRAGGING to IDLE clears it, and SETTLING to IDLE clears it. onTabUnselected
            // therefore has to read the flag before the pager returns to idle.
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    pageDragging = true;
                }
                if (scrollState == ViewPager.SCROLL_STATE_DRAGGING && state != ViewPager.SCROLL_STATE_SETTLING) {
                    pageDragging = false;
                }
                if (scrollState == ViewPager.SCROLL_STATE_SETTLING && state != ViewPager.SCROLL_STATE_DRAGGING) {
                    pageDragging = false;
                }
                scrollState = state;
            }
        });
    }

    /**
     * Returns null instead of throwing for an out-of-range position or before the pages exist.
     */
    public Fragment getFragmentAt(int position) {
        if (fragments == null) return null;
        try {
            return fragments.get(position);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 0 before the pager is set up.
     */
    public int getCurrentPosition() {
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    /**
     * If the page is already showing, it reloads in place. A product list jumps to the pending
     * subPosition, which is then used up, and other BaseFragment pages load the pending theme once
     * or reload. Otherwise the method switches to the page, at once when delay is 0 or posted
     * after the delay.
     */
    public void refreshTab(int index, int delay) {
        final Fragment f = getFragmentAt(index);
        if (f != null) {
            if (f.isVisible() && viewPager.getCurrentItem() == index) {// 기본 플로우
                if (f instanceof ProductListFragment) {
                    ProductListFragment pF = (ProductListFragment) f;
                    pF.setListPosition(subPosition);
                    pF.setRefreshing(true);
                    pF.setActive(true);
                    subPosition = 0;
                }
                else if (f instanceof BaseFragment) {
                    if(!TextUtils.isEmpty(themeSno)){
                        ((BaseFragment) f).reloadTheme(themeSno);
                        themeSno = "";
                    } else
                        ((BaseFragment) f).reload();
                }
            } else {// 탭 사이에서 이동
                if (f instanceof ProductListFragment) {
                    final ProductListFragment pF = (ProductListFragment) f;
                    if (delay == 0) {
                        // With delay 0, a non-zero subPosition is passed on only to special or
                        // promotion tabs; for others the setter is skipped. Example: subPosition 3
                        // on a product tab leaves that page's sub position as it was, while
                        // subPosition 0 is always passed.
                        if (subPosition != 0 && !pF.getTabType().equals(Constants.Message.KEY_TYPE_SPECIAL)&&!pF.getTabType().equals(Constants.Message.KEY_TYPE_PROMOTION))
                            ;
                        else {
                            DLog.d("MainActivity", "탭 타입 : " + pF.getTabType());
                            pF.setSubPosition(subPosition);
                        }
                        viewPager.setCurrentItem(index, false);
                    } else {
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        pF.setSubPosition(subPosition);
                                        viewPager.setCurrentItem(index, false);
                                    }
                                }, delay);
                    }
                } else if (f instanceof BaseFragment) {
                    // The theme is handed over after the switch, since selecting the gift tab resets
                    // its theme. reloadTheme throws a NumberFormatException on a non-numeric one.
                    final String theme = f instanceof GiftFragment ? themeSno : "";
                    if(f instanceof GiftFragment && !TextUtils.isEmpty(themeSno) ){
                        themeSno = "";
                    }
                    // A page that is already added is reloaded right after the switch. One not
                    // added yet gets only the theme, if there is one, either at once or after the
                    // delay.
                    if(f.isAdded()) {
                        viewPager.setCurrentItem(index, false);
                        if (!TextUtils.isEmpty(theme)) ((BaseFragment) f).reloadTheme(theme); else
                        ((BaseFragment) f).reload();
                    } else {
                        if (delay == 0) {
                            viewPager.setCurrentItem(index, false);
                            if (!TextUtils.isEmpty(theme)) ((BaseFragment) f).reloadTheme(theme);
                        } else {
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            viewPager.setCurrentItem(index, false);
                                            if (!TextUtils.isEmpty(theme)) ((BaseFragment) f).reloadTheme(theme);
                                        }
                                    }, delay);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same pattern as selectTabWithSort, but for a category. INITSORT and INITCATE go into the
     * arguments and a showing page applies the category in place. Otherwise the switch is
     * immediate for delay 0, or is posted to applyCateToTab, which reads the cate field when it
     * runs.
     */
    private void selectTabWithCate(int index, String sort, int delayMillis) {
        final Fragment fragment = getFragmentAt(index);
        if (fragment != null && fragment instanceof ProductListFragment) {
            final ProductListFragment f = (ProductListFragment) fragment;
            Bundle bundle = new Bundle();
            bundle.putString("INITSORT", sort);
            bundle.putString("INITCATE", cate);
            f.setArguments(bundle);
            if (f.isVisible() && viewPager.getCurrentItem() == index) {
                f.setRefreshing(true);
                f.applyCate(cate, false);
                f.setActive(true);
                subPosition = 0;
            } else {
                if (delayMillis == 0) {
                    viewPager.setCurrentItem(index, false);
                } else {
                    new Handler().postDelayed(() -> applyCateToTab(index, cate), delayMillis);
                }
            }
        }
    }

    /**
     * Stores the activity's current cate as INITCATE, switches without animation and applies the
     * category to the list; non-product pages are left alone.
     */
    public void applyCateToTab(int position, String cate) {
        Fragment fragment = getFragmentAt(position);
        if (fragment != null && fragment instanceof ProductListFragment) {
            ProductListFragment f = (ProductListFragment) fragment;

            Bundle bundle = new Bundle();
            bundle.putString("INITCATE", this.cate);
            f.setArguments(bundle);
            viewPager.setCurrentItem(position, false);

            f.applyCate(this.cate, false);
        }
    }

    /**
     * Keeps titles and pages in two lists filled together by addPage, so one position indexes
     * both. getItem hands back the prebuilt instance, so the pager shows the same objects held in
     * the activity's fragments list.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> pageFragments = new ArrayList<>();
        private final ArrayList<String> pageTitles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void addPage(Fragment page, String tabTitle) {
            pageFragments.add(page);
            pageTitles.add(tabTitle);
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

    }

    private void noop() {
    }
    public boolean reloadRequired = false;
    /**
     * True from the permission dialog's onShow until the user agrees; public so other classes can
     * read it.
     */
    public boolean permissionDialogShowing = false;
}
