/*
 * Binds a GiftContentMessage to a ViewPager banner that advances by itself, plus a "current /
 * total" text indicator. On bind it reads the list and interval, configures the countdown timer,
 * sizes the pager, installs a GiftBannerAdapter, jumps to a far-out start page and registers a
 * page listener. Each timer tick moves the pager forward one page. The page listener maps the
 * position back into the list to update the indicator, pauses the timer while the user drags and
 * restarts it once scrolling is idle. The list and interval live in fields, so the timer and page
 * callbacks read the values from the latest bind.
 */
package com.talverex.salepoison.version2.holder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talverex.salepoison.R;
import com.talverex.salepoison.version2.ViewModel.GiftThemeListModel;
import com.talverex.salepoison.version2.adapter.GiftBannerAdapter;
import com.talverex.salepoison.version2.message.GiftContentMessage;
import com.talverex.salepoison.version2.util.GiftBannerCountDownUtil;
import com.talverex.salepoison.version2.util.ViewUtil;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

/**
 * Auto-rolling image banner with a page indicator.
 */
public final class GiftBannerViewHolder extends GiftBaseViewHolder
{
    //region Fields
    private int mIntInterval;
    /**
     * Comes from GiftBannerCountDownUtil.getsInstance(); this holder resets its interval, listener
     * and enabled state on every bind and on every drag or idle change.
     */
    private GiftBannerCountDownUtil mCountDownTimer;
    private final View view;
    /**
     * The list from the latest bind, empty before the first one; isAutoRolling and the page
     * listener both read it.
     */
    private ArrayList<GiftThemeListModel> mContents;
    private final RequestManager requestManager;
    //endregion

    public GiftBannerViewHolder(View view, RequestManager requestManager)
    {
        super(view);

        this.view = view;
        this.requestManager = requestManager;
        // Default of 3 until a bind supplies the message's interval.
        mIntInterval = 3;
        mCountDownTimer = GiftBannerCountDownUtil.getsInstance();
        mContents = new ArrayList<>();
    }

    /**
     * True only for a positive interval and at least two items; an interval of 0, or a single
     * item, keeps the banner still.
     */
    private boolean isAutoRolling()
    {
        return mIntInterval > 0 && mContents.size() > 1;
    }

    private void setIndicator(int position, int count)
    {
        // Maps the ever-growing pager position into the list: with 5 items, page 503 gives 3,
        // shown as "4". count must be nonzero.
        int realPosition = position % count;

        TextView tvCurrent = view.findViewById(R.id.tvCurrent);
        tvCurrent.setText(String.valueOf(realPosition + 1));

        TextView tvTotal = view.findViewById(R.id.tvTotal);
        tvTotal.setText(String.valueOf(count));
    }

    private void startRollingTimer()
    {
        if (isAutoRolling())
        {
            // On each tick the pager is looked up from the item view and moved one page forward.
            mCountDownTimer.setOnCountDownListener(() -> { ViewPager pager = view.findViewById(R.id.viewPager);
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                return;});
            mCountDownTimer.enable();
        }
        else
        {
            // Otherwise the timer is turned off and the listener dropped, so ticks no longer move
            // this pager.
            mCountDownTimer.disable();
            mCountDownTimer.setOnCountDownListener(null);
        }
    }

    @Override
    public void onBindViewHolder(final GiftContentMessage message, int position)
    {
        // getList() must be non-null, because size() is called on it below.
        mContents = message.getList();
        {
            String interval = message.getInterval();
            // A null interval falls back to "3"; a non-numeric string makes parseInt throw
            // NumberFormatException.
            interval = interval == null ? "3" : interval;
            mIntInterval = Integer.parseInt(interval);
        }
        // The timer gets the new interval before startRollingTimer decides whether to enable it.
        mCountDownTimer.setInterval(mIntInterval);
        startRollingTimer();


        // Starts at item 1. The start page set below is size * 100, a multiple of size, so it also
        // maps to item 0 (5 items → page 500 → 500 % 5 = 0). An empty list shows no indicator.
        if (mContents.size() > 0) setIndicator(0, mContents.size());

        //region setViewPager's layout width & height
        int bannerHeight = (int) ViewUtil.getBannerHeight(210, view.getContext());
        // MATCH_PARENT, so the banner fills the width and only the height is computed.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        ViewPager pager = view.findViewById(R.id.viewPager);
        pager.setLayoutParams(layoutParams);
        //endregion

        Context context = view.getContext();
        GiftBannerAdapter giftBannerAdapter = new GiftBannerAdapter(context, mContents, mIntInterval, requestManager);

        // Each bind installs a fresh adapter over the current list.
        pager.setAdapter(giftBannerAdapter);
        // start far from the first page so the banner can be swiped both ways
        pager.setCurrentItem(this.mContents.size() * 100);
        // Holders are reused across binds, so the old listener is cleared first; otherwise every
        // earlier listener would also fire on each page change.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            // Reads the field, so the indicator uses the size of the list from the latest bind.
            setIndicator(position, GiftBannerViewHolder.this.mContents.size());
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            // Dragging pauses auto-advance so a tick cannot move the page mid-swipe; SETTLING
            // changes nothing; IDLE calls startRollingTimer, which checks isAutoRolling again
            // before re-enabling.
            if (state == ViewPager.SCROLL_STATE_DRAGGING)
            {
                mCountDownTimer.disable();
            }
            else if (state == ViewPager.SCROLL_STATE_IDLE)
            {
                startRollingTimer();
            }
        }
});
    }
}
