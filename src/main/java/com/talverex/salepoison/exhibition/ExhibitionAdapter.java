/*
 * Lists ExhibitionContentMessage entries in a RecyclerView. Normal entries use a rounded thumbnail
 * row, and entries whose type is "fixed" use a full-size banner row. getItemViewType picks the row
 * kind, onCreateViewHolder inflates the matching layout and records the parent's context, and
 * onBindViewHolder loads images with Glide and wires clicks. Binding the fourth item from the end
 * asks the listener for more data. setData swaps in a new list without notifying the view, so the
 * caller must call a notify method afterwards.
 */
package com.talverex.salepoison.exhibition;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talverex.salepoison.R;
import com.talverex.salepoison.util.DensityUtil;
import com.talverex.salepoison.version2.GlobalData;
import com.talverex.salepoison.version2.activity.WebViewActivity;
import com.talverex.salepoison.version2.util.ViewUtil;
import com.talverex.salepoison.view.OnLoadMoreListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.ArrayList;

public class ExhibitionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list starts empty, so nothing shows until setData. setData stores the caller's list
     * itself.
     */
    private ArrayList<ExhibitionContentMessage> contents;
    private OnLoadMoreListener onLoadMoreListener;

    public final int VIEW_TYPE_ITEM = 0;
    public final int VIEW_TYPE_BANNER = 1;

    private String type;
    /**
     * Set in onCreateViewHolder and used when binding banners. A holder is always created before
     * it is bound, so the context is set by then.
     */
    private Context context;

    ExhibitionAdapter(OnLoadMoreListener onLoadMoreListener, String type) {
        contents = new ArrayList<>();
        this.type = type;
        this.onLoadMoreListener = onLoadMoreListener;
    }


    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than "fixed", including null, gives the item row.
        if ("fixed".equals(contents.get(position).type)) {
            return VIEW_TYPE_BANNER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExhibitionContentMessage item = contents.get(position);

        // For example, with 20 entries, binding position 16 calls onLoadMore, and it fires again
        // each time that row is rebound. With fewer than 4 entries the target position is negative
        // and it never fires.
        if (position == getItemCount() - 4) {
            onLoadMoreListener.onLoadMore();
        }

        switch (holder.getItemViewType()) {
            case VIEW_TYPE_ITEM:

                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

                // Corners are rounded with a 10dp radius and a 1px margin.
                RoundedCornersTransformation transformation = new RoundedCornersTransformation(DensityUtil.dpToPx(holder.itemView.getContext(), 10), 1, RoundedCornersTransformation.CornerType.ALL);

                RequestBuilder<Drawable> thumbnail = Glide.with(holder.itemView.getContext()).load(item.image);
                thumbnail.apply(new RequestOptions().transform(transformation));
                thumbnail.into(itemViewHolder.ivExhibitionTitle);
                // A new listener is set on each bind, so it always refers to the item currently at
                // this row.
                itemViewHolder.llExhibitionTitle.setOnClickListener(view -> {
                    if (ViewUtil.isDuplicatedLongClick(view)) {
                        return;
                    }

                    // Promotion entries open the in-app web view on the stored "prmt_url" with
                    // "?item_idx=" and the entry's special_idx appended, so idx 12 adds
                    // "?item_idx=12". All other entries open ExhibitionDetailActivity with type
                    // "6".
                    if (item.type.equals("promotion")) {
                        Intent intent = new Intent(holder.itemView.getContext(), WebViewActivity.class);
                        intent.putExtra("loadUrl", GlobalData.getInstance().sphHelper.getString("prmt_url")+"?item_idx=" + item.special_idx);
                        intent.putExtra("titleBarMessage", holder.itemView.getContext().getString(R.string.msg_event_title));
                        holder.itemView.getContext().startActivity(intent);
                    } else {
                        holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), ExhibitionDetailActivity.class).putExtra("special_idx", item.special_idx).putExtra("type", "6"));
                    }

                });


                break;
            case VIEW_TYPE_BANNER:

                BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;

                // A banner row shows only the first element of its list, which must be non-empty.
                // The image keeps its original size, and one fallback drawable covers both loading
                // and failure.
                RequestBuilder<Drawable> bannerRequestBuilder = Glide.with(context).load(item.list.get(0).image);
                bannerRequestBuilder.apply(new RequestOptions()
                        .override(Target.SIZE_ORIGINAL)
                        .placeholder(R.drawable.banner_delivery_noimg)
                        .error(R.drawable.banner_delivery_noimg));
                bannerRequestBuilder.into(bannerViewHolder.ivBanner);


                break;
            default:
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        context = parent.getContext();

        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case VIEW_TYPE_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.row_exhibition_title, parent, false);
                viewHolder = new ItemViewHolder(view);
                break;
            case VIEW_TYPE_BANNER:
                view = LayoutInflater.from(context).inflate(R.layout.row_promotion_banner, parent, false);
                viewHolder = new BannerViewHolder(view);
                break;
        }

        return viewHolder;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llExhibitionTitle;
        ImageView ivExhibitionTitle;

        ItemViewHolder(View view) {
            super(view);

            llExhibitionTitle = (LinearLayout) view.findViewById(R.id.llExhibitionTitle);
            ivExhibitionTitle = (ImageView) view.findViewById(R.id.ivExhibitionTitle);
        }
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout clPromotionBanner;
        ImageView ivBanner;

        BannerViewHolder(View view) {
            super(view);

            clPromotionBanner = (ConstraintLayout) view.findViewById(R.id.clPromotionBanner);
            ivBanner = (ImageView) view.findViewById(R.id.ivBanner);

        }
    }

    private String parseDate(String fromDate, String toDate) {
        return fromDate + " ~ " + toDate;
    }

    public void setData(ArrayList<ExhibitionContentMessage> contents) {
        this.contents = contents;
    }

}
