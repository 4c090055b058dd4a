/*
 * Supplies the pages of a banner ViewPager: each page shows one content's image, loaded with the
 * given Glide RequestManager, and reports taps to the listener by content index. With isAuto set,
 * the pager reports a near-endless page count and each position is folded back onto the content
 * list, so paging wraps around the banners.
 */
package com.talverex.salepoison.version2.adapter;

import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talverex.salepoison.R;
import com.talverex.salepoison.version2.message.BannerInfoResponse;
import com.talverex.salepoison.version2.util.DLog;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class PopBannerPagerAdapter extends PagerAdapter {

    private final String TAG = "PopBannerAdapter";
    private RequestManager requestManager;
    private ArrayList<BannerInfoResponse.Content> contents;
    /**
     * When true, getCount returns Integer.MAX_VALUE instead of the list size, and instantiateItem
     * wraps positions with a modulo.
     */
    private boolean isAuto = false;

    public interface OnPopupBannerListener {
        void onBannerClick(int position);
    }

    private OnPopupBannerListener listener;

    public PopBannerPagerAdapter(RequestManager manager, ArrayList<BannerInfoResponse.Content> contents, OnPopupBannerListener listener, boolean isAuto) {
        this.requestManager = manager;
        this.contents = contents;
        this.listener = listener;
        this.isAuto = isAuto;
    }

    @Override
    public int getCount() {
        return isAuto ? Integer.MAX_VALUE : contents.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Maps a pager position to a content index: with 3 contents, position 7 gives 7 % 3 = 1.
        // In auto mode the list must not be empty, because a modulo by zero throws.
        final int index = position % (contents.size());

        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_popup_banner, null);
        ImageView ivImage = view.findViewById(R.id.ivImage);
        // Without a RequestManager the page appears with no image. Glide load failures show
        // noimg_popstart, and exceptions while building the request are only logged.
        if (requestManager != null) {
            try {
                RequestBuilder<Drawable> rb = requestManager.load(contents.get(index).getImage());
                rb.apply(new RequestOptions()
                        .override(Target.SIZE_ORIGINAL)
                        .error(R.drawable.noimg_popstart));
                rb.into(ivImage);
            } catch (Exception e) {
                DLog.e(TAG, "instantiateItem Glide catch e = " + e.toString());
                e.printStackTrace();
            }
        }
        // The listener receives the wrapped content index, not the raw pager position.
        ivImage.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBannerClick(index);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * No paging state is kept: restoreState ignores its input and saveState returns null.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
