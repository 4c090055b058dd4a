/*
 * Supplies banner pages to a ViewPager. Each page is an inflated image loaded with Glide, and a
 * click on it opens the banner's target through ViewUtil.goBannerContents. With two or more
 * banners it reports Integer.MAX_VALUE pages and maps each page position onto the list by modulo,
 * so the pager can keep moving in either direction and wraps around. A click also posts a delayed
 * call that sets the fragment's stateHolder inactive. No page state is kept across recreation.
 */
package com.talverex.salepoison.exhibition;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.talverex.salepoison.R;
import com.talverex.salepoison.fragment.ProductListFragment;
import com.talverex.salepoison.version2.util.ViewUtil;

import java.util.ArrayList;

public class ExhibitionBannerAdapter extends PagerAdapter {

    private LayoutInflater mInflater;
    /**
     * Held by reference from the caller. setData only swaps this reference, so the pager refreshes
     * only when the caller calls notifyDataSetChanged.
     */
    private ArrayList<ExhibitionBannerContentsModel> contents;
    private ProductListFragment defaultFragment;

    ExhibitionBannerAdapter(Context context, ArrayList<ExhibitionBannerContentsModel> contents, ProductListFragment defaultFragment) {
        mInflater = LayoutInflater.from(context);
        this.contents = contents;
        this.defaultFragment = defaultFragment;
    }

    /**
     * The object here is the page view that instantiateItem added and returned, so it can be
     * removed directly.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Zero or one banner gives the exact count, so a single banner cannot scroll. Two or more give
     * Integer.MAX_VALUE virtual pages; for example, 3 banners spread over pages 0 to MAX_VALUE-1
     * and are mapped back by modulo in instantiateItem.
     */
    @Override
    public int getCount() {
        //Return a big integer if there are more than one page.
        return (contents.size() > 1) ? Integer.MAX_VALUE : contents.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Maps the virtual page to a real banner; for example, page 301 with 3 banners gives index
        // 1. An empty list makes getCount return 0, so the pager never asks for a page and this
        // division is not reached.
        final int bannerPosition = position % contents.size();
        final ExhibitionBannerContentsModel item = contents.get(bannerPosition);

        View view = mInflater.inflate(R.layout.row_exhibition_banner, null);
        ImageView ivBanner = (ImageView) view.findViewById(R.id.ivExhibitionBanner);
        Glide.with(container.getContext()).load(item.image).into(ivBanner);

        // Runs 500 ms after a click and sets the fragment's stateHolder inactive.
        Runnable delayedAction = new Runnable() {
            @Override
            public void run() {
                defaultFragment.stateHolder.setActive(false);
            }
        };

        ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when ViewUtil.isDuplicatedLongClick reports a duplicate, so
                // neither the delayed action nor the navigation happens.
                if (ViewUtil.isDuplicatedLongClick(v))
                    return;

                new Handler().postDelayed(delayedAction, 500);

                // special_main banners pass their special_idx string, and every other type passes
                // item_idx converted to a string.
                if (item.type.equals("special_main")) {
                    ViewUtil.goBannerContents(container.getContext(), "special_main", item.special_idx);
                } else {
                    ViewUtil.goBannerContents(container.getContext(), item.type, String.valueOf(item.item_idx));
                }
            }
        });

        // The view itself is returned as the page key, which is why isViewFromObject matches pages
        // by identity.
        container.addView(view, 0);

        return view;
    }

    public void setData(ArrayList<ExhibitionBannerContentsModel> contents) {
        this.contents = contents;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Nothing is saved or restored, so after recreation every page is rebuilt from contents.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    @Override
    public Parcelable saveState() {
        return null;
    }

}
