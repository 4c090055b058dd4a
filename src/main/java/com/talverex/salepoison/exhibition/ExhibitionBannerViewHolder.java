/*
 * Binds a banner block in a product list to a ViewPager that rolls through its banners on its own,
 * with a row of dot indicators. onBindViewHolder parses the JSON into an ExhibitionBannerMessage,
 * stores its interval as "mainInterval", registers this holder as the shared countdown listener,
 * builds a new adapter and starts the countdown. Each finished countdown advances one page when
 * the fragment is visible and there are two or more banners. Selecting a page redraws the dots,
 * dragging pauses the countdown and going idle restarts it. Starting at page size * 100 leaves
 * room to swipe backwards as well as forwards.
 */
package com.talverex.salepoison.exhibition;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talverex.salepoison.R;
import com.talverex.salepoison.fragment.ProductListFragment;
import com.talverex.salepoison.model.JSONModel;
import com.talverex.salepoison.util.DensityUtil;
import com.talverex.salepoison.version2.GlobalData;
import com.talverex.salepoison.version2.util.ViewUtil;
import com.talverex.salepoison.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class ExhibitionBannerViewHolder extends BaseViewHolder implements ExhibitionBannerCountDownUtil.OnCountDownListener {

    private ProductListFragment defaultFragment;
    private ViewPager viewPager;
    private LinearLayout llIndicator;

    private ArrayList<ImageView> indicatorImageViews = new ArrayList<>();

    private ExhibitionBannerAdapter exhibitionBannerAdapter;

    /**
     * The banner count from the latest bind; OnCountDown reads it so that a single banner is never
     * rolled.
     */
    private int mContentsCnt = 0;

    public ExhibitionBannerViewHolder(View itemView, ProductListFragment defaultFragment) {
        super(itemView);

        this.defaultFragment = defaultFragment;
        viewPager = (ViewPager) itemView.findViewById(R.id.viewPager);
        llIndicator = (LinearLayout) itemView.findViewById(R.id.llIndicator);
    }

    private int convertDpToPx(int dp) {
        //converting dp value to px value and return it
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, itemView.getContext().getResources().getDisplayMetrics());
    }

    /**
     * Marks dot selectedPosition % size, e.g. page 302 with 3 banners marks dot 2. Dots are
     * created again whenever their count differs from size, e.g. after a refresh brings more
     * banners. Otherwise later calls reuse indicatorImageViews.
     */
    private void setIndicator(int selectedPosition, int size) {

        int position = selectedPosition % size;

        if (llIndicator.getChildCount() != size) {

            llIndicator.removeAllViews();
            indicatorImageViews.clear();

            for (int i = 0; i < size; i++) {
                ImageView circle = new ImageView(itemView.getContext());

                // Every dot except the last gets a 5 dp right margin, so the spacing falls only
                // between dots.
                if (i == size - 1) {

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    circle.setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    // The margin is set on MarginLayoutParams and then wrapped back into
                    // LinearLayout.LayoutParams, which carries the margin into the LinearLayout.
                    ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(params);
                    marginLayoutParams.rightMargin = convertDpToPx(5);

                    circle.setLayoutParams(new LinearLayout.LayoutParams(marginLayoutParams));
                }

                circle.setImageResource(R.drawable.indicator_n);

                llIndicator.addView(circle);

                indicatorImageViews.add(circle);
            }
        } else {
            /** if already exist, only change image. **/
            for (ImageView imageView : indicatorImageViews) {
                imageView.setImageResource(R.drawable.indicator_n);
            }
        }

        // All dots were set to the unselected image above, so only this one shows the selected
        // image.
        indicatorImageViews.get(position).setImageResource(R.drawable.indicator_p);
    }

    @Override
    public void OnCountDown() {
        // The timer has already finished when this runs. Nothing here restarts it: the next roll
        // waits for the page listener to see SCROLL_STATE_IDLE after the page change and call
        // enable. While the fragment is hidden or there is only one banner, rolling stops until a
        // drag ends or the holder is bound again.
        ExhibitionBannerCountDownUtil.getsInstance().disable();

        if (defaultFragment.getUserVisibleHint()) {
            if (mContentsCnt > 1)
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onBindViewHolder(JSONModel jsonModel, final int position, boolean isApiLoaded) {

        // The cast assumes the item view already carries RecyclerView.LayoutParams. It adds a 9 dp
        // bottom margin below the banner.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        lp.setMargins(0, 0, 0, DensityUtil.dpToPx(itemView.getContext(), 9));

        final ExhibitionBannerMessage message = GsonHelper.getsInstance().parseJsonMessage(jsonModel.getJSonString(), ExhibitionBannerMessage.class);
        itemView.setTag(position);
        // The countdown reads the roll interval from the stored "mainInterval".
        GlobalData.getInstance().sphHelper.putString("mainInterval", message.interval);

        // Each bind takes over the shared static listener, so only the most recently bound banner
        // holder rolls.
        ExhibitionBannerCountDownUtil.getsInstance().setOnCountDownListener(this);
        mContentsCnt = message.list.size();

        // Dots appear only for two or more banners and start on dot 0. The start page of size *
        // 100 also maps to dot 0; for example, 3 banners start on page 300, which is dot 0.
        if (mContentsCnt > 1) {
            llIndicator.setVisibility(View.VISIBLE);
            setIndicator(0, message.list.size());
        } else {
            llIndicator.setVisibility(View.GONE);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ViewUtil.getBannerHeight(144, itemView.getContext()));
        viewPager.setLayoutParams(layoutParams);

        // A new adapter is built on each bind, so pages from the previous message are dropped
        // instead of updated through setData.
        exhibitionBannerAdapter = new ExhibitionBannerAdapter(itemView.getContext(), message.list, defaultFragment);
        viewPager.setAdapter(exhibitionBannerAdapter);

        //Remove previous page listeners
        viewPager.clearOnPageChangeListeners();
        if (mContentsCnt > 1) {
            // Starts deep in the virtual range so backward swipes have room; for example, 4
            // banners start at page 400, which the adapter maps to banner 0.
            viewPager.setCurrentItem(message.list.size() * 100);
        } else {
            viewPager.setCurrentItem(0);
        }

        exhibitionBannerAdapter.notifyDataSetChanged();

        /** Add PagerChange Listener **/
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //Do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // Uses this bind's message. Listeners from earlier binds were cleared above, so an
                // old list never drives the dots.
                setIndicator(position, message.list.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging cancels the countdown so an automatic roll does not compete with a
                // swipe. Reaching idle after a drag or a page change starts a fresh full-length
                // countdown.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    //Pause CountDown
                    ExhibitionBannerCountDownUtil.getsInstance().disable();

                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    //Start CountDown
                    ExhibitionBannerCountDownUtil.getsInstance().enable();
                }
            }

        });

        // Starts the first countdown even for a single banner; OnCountDown then skips the page
        // change.
        ExhibitionBannerCountDownUtil.getsInstance().enable();
    }
}
