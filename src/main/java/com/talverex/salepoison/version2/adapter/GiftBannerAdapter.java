/*
 * Serves ViewPager banner pages from a list of GiftThemeListModel entries, with one image page per
 * position. When the interval is positive and there are at least two banners, the page count
 * becomes Integer.MAX_VALUE and positions wrap by modulo, so paging seems endless; otherwise there
 * is one page per entry. Tapping a page opens the banner's target through ViewUtil.
 */
package com.talverex.salepoison.version2.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.talverex.salepoison.R;
import com.talverex.salepoison.version2.ViewModel.GiftThemeListModel;
import com.talverex.salepoison.version2.util.ViewUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

/**
 * 선물하기 무한루프용 배너를 출력하기 위한 ViewPager 의 Adapter
 */
public final class GiftBannerAdapter extends PagerAdapter {

    private final Context context;
    private int interval;

    private ArrayList<GiftThemeListModel> contents;

    private final RequestManager requestManager;
    private LayoutInflater mInflater;

    private boolean isAuto;

    public GiftBannerAdapter(Context context, ArrayList<GiftThemeListModel> contents, int interval, RequestManager requestManager) {
        super();
        this.context = context;
        this.contents = contents;
        this.interval = interval;
        this.requestManager = requestManager;

        this.mInflater = LayoutInflater.from(this.context);

        boolean auto = false;
        // Endless mode needs a positive interval and two or more banners; a single banner or an
        // interval of 0 pages normally.
        if (interval > 0 && this.contents.size() > 1) {
            auto = true;
        }

        this.isAuto = auto;
    }

    @Override
    public int getCount() {
        int count;
        if (isAuto) {
            // An effectively endless count; instantiateItem folds each position back into the
            // list.
            count = Integer.MAX_VALUE;
        } else {
            count = this.contents.size();
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's root view as its key, so comparing the view with the
        // key is enough.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View)object);
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Folds the position into the list, e.g. with 3 banners position 7 maps to 1. In normal
        // mode the count equals the size, so the modulo changes nothing, and an empty list gives a
        // count of 0.
        int realPos = position % this.contents.size();
        final GiftThemeListModel item = this.contents.get(realPos);

        View root = this.mInflater.inflate(R.layout.row_gift_banner, null);
        ImageView ivBanner = (ImageView)root.findViewById(R.id.ivGiftBanner);
        ivBanner.setScaleType(ImageView.ScaleType.FIT_XY);
        RequestManager manager = this.requestManager;
        // Loads through the supplied manager, falling back to Glide.with(context) when none was
        // given.
        if (manager == null || manager.load(item.getImage()).into(ivBanner) == null) {
            Glide.with(this.context).load(item.getImage()).into(ivBanner);
        }

        ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if(ViewUtil.isDuplicatedLongClick(view)){
                    return;
                }
                // Opens the target chosen by the banner's type and its item idx passed as a
                // string.
                ViewUtil.goBannerContents(context, item.getType(), String.valueOf(item.getItem_idx()));
            }
        });

        container.addView(root);
        return root;
    }

    /**
     * Page state is neither saved nor restored.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
