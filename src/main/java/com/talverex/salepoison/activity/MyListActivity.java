/*
 * Screen with five swipeable tabs for a user's orders, cart, favorites, comments and shares.
 * loadData reads the starting tab from the position extra before initView builds the pager, so
 * that order matters. The first two tabs are web views whose URLs come from shared strings, with
 * the uid appended when absent. The rest load lists from one endpoint with different type codes,
 * and a page-change listener keeps the header title in step with the visible tab.
 */
package com.talverex.salepoison.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talverex.salepoison.R;
import com.talverex.salepoison.BaseActivity2;
import com.talverex.salepoison.adapter.TabPagerAdapter;
import com.talverex.salepoison.fragment.MyCommentFragment;
import com.talverex.salepoison.fragment.MyFavoriteFragment;
import com.talverex.salepoison.fragment.MySharedFragment;
import com.talverex.salepoison.fragment.WebViewFragment;
import com.talverex.salepoison.helper.SharedPrefHelper;
import com.talverex.salepoison.model.FragmentTab;
import com.talverex.salepoison.version2.util.DLog;

import java.util.ArrayList;

public class MyListActivity extends BaseActivity2 {
    private TextView titleView;
    private ViewPager viewPager;
    private ArrayList<FragmentTab> tabs;
    private int startPosition;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.prev_iv:
                    onBackPressed();
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            DLog.d(getClass().getSimpleName(), "onPageSelected");
            // Page 0 shows a longer header than its tab label; other pages reuse the tab name,
            // e.g. page 1 shows '장바구니'.
            if(position == 0) {
                titleView.setText("주문/배송조회");
            } else {
                titleView.setText(tabs.get(position).tabName);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void initView() {
        setContentView(R.layout.activity_mylist);

        findViewById(R.id.prev_iv).setOnClickListener(backClickListener);
        titleView   = (TextView) findViewById(R.id.title_tv);
        viewPager   = (ViewPager) findViewById(R.id.viewpager);
        // Keeps two pages on each side alive, so nearby web view tabs are not rebuilt when
        // swiping.
        viewPager.setOffscreenPageLimit(2);

        tabs = new ArrayList<>();
        // The uid query is appended only when the stored URL has no 'uid' text anywhere in it.
        tabs.add(new FragmentTab(WebViewFragment.newInstance(getSharedString("shop_url") + buildShopUidQuery()), "주문배송"));
        tabs.add(new FragmentTab(WebViewFragment.newInstance(getSharedString("cart_url") + buildCartUidQuery()), "장바구니"));
        tabs.add(new FragmentTab(MyFavoriteFragment.newInstance("/api/get_mylist.php", "3"), "MY찜"));
        tabs.add(new FragmentTab(MyCommentFragment.newInstance("/api/get_mylist.php", "2"), "댓글"));
        tabs.add(new FragmentTab(MySharedFragment.newInstance("/api/get_mylist.php", "0"), "공유"));

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        TabLayout tabLayout = (TabLayout)findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // Unselected tab text is black and the selected tab uses main_color.
        tabLayout.setTabTextColors(ContextCompat.getColor(mContext, R.color.black), ContextCompat.getColor(mContext, R.color.main_color));
        viewPager.setCurrentItem(startPosition, false);
        // Invoked directly because setCurrentItem reports no page change when the pager is already
        // at 0, which would leave the title unset.
        pageChangeListener.onPageSelected(startPosition);
    }

    private String buildCartUidQuery() {
        // Example: a cart_url without 'uid' gets '?uid=' plus the current uid; one already
        // containing 'uid' is used unchanged.
        return getSharedString("cart_url").contains("uid") ? "" : "?uid=" + getUId();
    }

    private String buildShopUidQuery() {
        return getSharedString("shop_url").contains("uid") ? "" : "?uid=" + getUId();
    }

    private void loadData() {
        // Defaults to the first tab when no position extra is given; JasonPayWeblinkActivity
        // passes 0 for orders and 1 for cart.
        startPosition = getIntent().getIntExtra("position", 0);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly rather than going through the default back handling.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPrefHelper sphHelper = new SharedPrefHelper(getBaseContext());

        loadData();
        initView();
    }
}
