/*
 * Feeds a RecyclerView with a mixed list of GiftContentMessage rows and maps each row's type
 * string to one of four layouts: a rolling banner, a theme chip bar, an empty placeholder or a
 * product card. The fragment hands over the list through setData, and paging is triggered through
 * the OnLoadMoreListener when the fourth-from-last row is bound. Product cards are filled in place
 * by this adapter, while banner and theme holders bind themselves, and theme chip clicks call back
 * into GiftFragment to reload the list. The Context captured in onCreateViewHolder is reused by
 * every later bind and click handler, so a holder must be created before any bind runs.
 */
package com.talverex.salepoison.version2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.material.chip.Chip;
import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.ProductViewActivity;
import com.talverex.salepoison.helper.SharedPrefHelper;
import com.talverex.salepoison.holder.GiftCategoryViewHolder;
import com.talverex.salepoison.util.DensityUtil;
import com.talverex.salepoison.version2.GlobalData;
import com.talverex.salepoison.version2.fragment.GiftFragment;
import com.talverex.salepoison.version2.holder.GiftBannerViewHolder;
import com.talverex.salepoison.version2.holder.GiftBaseViewHolder;
import com.talverex.salepoison.version2.message.GiftContentMessage;
import com.talverex.salepoison.version2.util.Definition;
import com.talverex.salepoison.version2.util.ResourceUtil;
import com.talverex.salepoison.version2.util.ViewUtil;
import com.talverex.salepoison.view.OnLoadMoreListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * 선물하기 화면의 카테고리와 상품 리스트를 출력하기 위해 사용하는 RecyclerView 의 Adapter
 */

public class GiftAdapter extends RecyclerView.Adapter<GiftBaseViewHolder> {

    //For Paging
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Glide manager passed only to banner holders; product card images load through
     * Glide.with(context) instead.
     */
    private RequestManager mRequestManager;
    /**
     * Set from the parent view in onCreateViewHolder, not in the constructor; every bind and click
     * handler reads it, so it stays null until the first holder is created.
     */
    private Context context;

    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder, so all three places must stay in step.
     */
    public final int VIEW_TYPE_ITEM = 0;
    public final int VIEW_TYPE_ROLLING = 1;
    public final int VIEW_TYPE_THEME = 2;
    public final int VIEW_TYPE_EMPTY = 3;

    //Shared Pref
    private SharedPrefHelper sphHelper;

    /**
     * Owner of the theme chip state: theme binds read its chip list by index and call its
     * loadGiftList when a chip is tapped.
     */
    private GiftFragment giftFragment;
    /**
     * Backing rows; setData replaces this reference with the caller's list instead of copying it.
     */
    private ArrayList<GiftContentMessage> contents = new ArrayList<>();
    public ArrayList<Chip> chipThemesList = new ArrayList<>();
    public ArrayList<Chip> holderChipThemesList = new ArrayList<>();
    /**
     * One-shot flag armed by setRefresh and consumed by the next theme-row bind.
     */
    boolean isRefresh = false;



    /**
     * No Context is taken here; it arrives with the first onCreateViewHolder call.
     */
    public GiftAdapter(OnLoadMoreListener onLoadMoreListener, RequestManager mRequestManager, GiftFragment fragment) {
        this.onLoadMoreListener = onLoadMoreListener;
        this.mRequestManager = mRequestManager;
        this.giftFragment = fragment;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    /**
     * Picks a layout from the row's type string: "rolling", "gift_tema" and "empty" get their own
     * layouts, and any other string falls to the product card. The type must be non-null, since
     * equals is called on it.
     */
    @Override
    public int getItemViewType(int position) {

        if(contents.size() == 0){
            return VIEW_TYPE_ITEM;
        } else {
            if(contents.get(position).getType().equals("rolling"))
                return VIEW_TYPE_ROLLING;
            else if(contents.get(position).getType().equals("gift_tema"))
                return VIEW_TYPE_THEME;
            else if(contents.get(position).getType().equals("empty"))
                return VIEW_TYPE_EMPTY;
            else
                return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Arms a chip refresh for the next theme-row bind; only the theme case reads and clears the
     * flag.
     */
    public void setRefresh(boolean refresh){
        isRefresh = refresh;
    }

    /**
     * Stores the caller's list by reference and calls no notify method, so the RecyclerView only
     * sees the new rows after the caller notifies the adapter.
     */
    public void setData(ArrayList<GiftContentMessage> list){
        this.contents = list;
    }

    @Override
    public void onBindViewHolder(GiftBaseViewHolder holder, int position) {

        final GiftContentMessage message = contents.get(position);

        // Prefetch trigger that fires only on this exact position: with 20 rows, binding position
        // 16 calls onLoadMore. With fewer than four rows no position matches, so nothing fires,
        // and every rebind of that position fires again.
        if (position == getItemCount() - 4) {
            onLoadMoreListener.onLoadMore();
        }

        // Switches on the holder's own view type, which came from getItemViewType, so the casts
        // below match the holder class created for that type.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_ITEM:

                ItemViewHolder vh = (ItemViewHolder) holder;
                // Refreshed on every product bind because the other-price tooltip listener reads
                // this field at click time.
                sphHelper = GlobalData.getInstance().sphHelper;

                // Holders are recycled, so badge views and the delivery icon left by a previous
                // row are cleared before this row is applied; the badge loop below only runs while
                // llTag is GONE.
                vh.vDiverBottom.setVisibility(View.VISIBLE);

                if(vh.llTag.getVisibility() == View.VISIBLE) {
                    vh.llTag.removeAllViews();
                    vh.llTag.setVisibility(View.GONE);
                }
                if(vh.ivTodayDelivery.getVisibility() == View.VISIBLE) {
                    vh.ivTodayDelivery.setVisibility(View.GONE);
                }

                vh.itemView.setTag(position);
                // Default-locale number format, so with comma grouping 12000 is shown as "12,000".
                NumberFormat nf = NumberFormat.getInstance();
                vh.subjectTv.setText(message.getSubject());

                // Center-crops the image, rounds its corners by 6dp converted to pixels, and shows
                // the placeholder while the image loads.
                RequestOptions options = new RequestOptions()
                        .transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(Math.round(ResourceUtil.getDpToPx(context, 6)))})
                        .placeholder(R.drawable.noimg_pdl_r);

                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(message.getImage_sub());

                requestBuilder.apply(options);

                requestBuilder.into(vh.ivImage);

                vh.tvDash.setVisibility(message.getSwung_dash() ? View.VISIBLE : View.GONE);
                // The buy-count block is hidden when the total sale count is 0.
                vh.llBuy.setVisibility(message.getTotal_sale_count() != 0 ? View.VISIBLE : View.GONE);
                vh.llLowPrice.setVisibility(message.getDscn_idct().getXprice_onoff() ? View.VISIBLE : View.GONE);
                // Code "03" hides the whole other-price block, even though the switch below still
                // writes its label.
                vh.llOtherLowPrice.setVisibility(message.getDscn_idct_cd().equals("03") ? View.GONE : View.VISIBLE);
                vh.ivLowPriceTooltip.setVisibility(message.getDscn_idct().getXprice_onoff() ? View.VISIBLE : View.GONE);
                // The original-price block appears only for a nonzero discount rate.
                vh.llOriginalPrice.setVisibility(message.getDscn_idct().getRate() != 0 ? View.VISIBLE : View.GONE);

                //할인 표시 코드별 가격명칭 출력
                switch (message.getDscn_idct_cd()){
                    // The discount code picks the label and struck price. "01" labels the price
                    // with the global xprice title, "02" and "04" show it without a label, and
                    // "03" puts base_price itself into the label. base_price is a numeric string
                    // parsed as long, e.g. "15000" becomes "15,000". Other codes leave whatever a
                    // recycled holder last showed.
                    case "01":
                        vh.tvOtherLowPriceName.setVisibility(View.VISIBLE);
                        vh.tvOtherLowPriceName.setText(GlobalData.getInstance().getXpriceTitle());
                        vh.tvOtherLowPrice.setText(NumberFormat.getInstance().format(Long.parseLong(message.getDscn_idct().getBase_price())));
                        break;
                    case "02":
                    case "04":
                        vh.tvOtherLowPriceName.setVisibility(View.GONE);
                        vh.tvOtherLowPrice.setText(NumberFormat.getInstance().format(Long.parseLong(message.getDscn_idct().getBase_price())));
                        break;
                    case "03":
                        vh.tvOtherLowPriceName.setVisibility(View.VISIBLE);
                        vh.tvOtherLowPriceName.setText(message.getDscn_idct().getBase_price());
                        break;
                }
                // The rate is written as a plain integer, with no formatting.
                vh.tvDiscount.setText(String.valueOf(message.getDscn_idct().getRate()));
                vh.tvBuyCount.setText(NumberFormat.getInstance().format(message.getTotal_sale_count()));

                try{
                    // Only this formatting and the two strike-through calls are covered by the
                    // NumberFormatException catch.
                    vh.priceTv.setText(nf.format(message.getDscn_idct().getSale_price()));

                    // OR-ing into the current flags keeps the other paint flags, and applying the
                    // strike again on a rebind changes nothing.
                    vh.tvOtherLowPriceWon.setPaintFlags(vh.tvOtherLowPriceWon.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    vh.tvOtherLowPrice.setPaintFlags(vh.tvOtherLowPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // tags mirrors the badges one to one, so tags.get(i) is always badge i.
                ArrayList<Integer> tags = new ArrayList<>();

                if(message.getBadges() != null && message.getBadges().size() > 0 && vh.llTag.getVisibility() == View.GONE) {
                    for (int i = 0; i < message.getBadges().size(); i++) {
                        tags.add(message.getBadges().get(i));

                        // Free-delivery, new-arrival and interest-free badges each become a
                        // 20dp-tall image appended to llTag with a 2dp right margin. Today and
                        // tomorrow delivery badges instead share the single ivTodayDelivery icon,
                        // and codes outside these five are ignored.
                        switch (tags.get(i)) {
                            case Definition.Product.TAG_FREE_DELIVERY:
                            case Definition.Product.TAG_NEW_ARRIVAL:
                            case Definition.Product.TAG_INTEREST_FREE:
                                ImageView iv = new ImageView(vh.itemView.getContext());
                                switch (tags.get(i)) {
                                    case Definition.Product.TAG_FREE_DELIVERY:
                                        iv.setImageResource(R.drawable.tag_delivery);
                                        break;
                                    case Definition.Product.TAG_NEW_ARRIVAL:
                                        iv.setImageResource(R.drawable.tag_new);
                                        break;
                                    case Definition.Product.TAG_INTEREST_FREE:
                                        iv.setImageResource(R.drawable.tag_moo);
                                        break;
                                }

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Math.round(ResourceUtil.getDpToPx(vh.itemView.getContext(), 20)));
                                params.setMargins(0, 0, Math.round(ResourceUtil.getDpToPx(vh.itemView.getContext(), 2)), 0);
                                iv.setLayoutParams(params);

                                vh.llTag.addView(iv);
                                vh.llTag.setVisibility(View.VISIBLE);
                                break;
                            case Definition.Product.TAG_TODAY_DELIVERY:
                            case Definition.Product.TAG_TOMORROW_DELIVERY:
                                // Both delivery codes use the same test, so the image follows the
                                // global todayStatus being "today", not which of the two codes
                                // arrived.
                                vh.ivTodayDelivery.setImageResource(GlobalData.getInstance().todayStatus.equals("today") ? R.drawable.tag_deliverymedium : R.drawable.tag_deliverymediumto);
                                vh.ivTodayDelivery.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }

                // Builds a fresh popup on every tap, anchored 1dp below the icon, showing the
                // row's xprice tooltip text.
                vh.ivLowPriceTooltip.setOnClickListener(view -> {
                    View contentView = LayoutInflater.from(context).inflate(R.layout.tooltip_no_title, null, false);
                    TextView tvToolTipMessage = (TextView) contentView.findViewById(R.id.tvToolTipMessage);
                    tvToolTipMessage.setText(message.getXprice_tooltip());

                    // Created focusable and wrapped to its content, so the popup takes focus while
                    // it is shown.
                    final PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popup.setAnimationStyle(0);
                    popup.setOutsideTouchable(true);
                    // The 1x1 ARGB bitmap starts fully transparent, giving the window a background
                    // that outside-touch dismissal relies on without drawing anything visible.
                    popup.setBackgroundDrawable(new BitmapDrawable(vh.itemView.getContext().getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
                    // Tapping the tooltip's root layout also closes the popup.
                    popup.showAsDropDown(vh.ivLowPriceTooltip, 0, DensityUtil.dpToPx(context, 1));
                    ((LinearLayout) contentView.findViewById(R.id.parent)).setOnClickListener(v -> popup.dismiss());
                });

                vh.ivOtherLowPriceTooltip.setOnClickListener(view -> {
                    View contentView = LayoutInflater.from(vh.itemView.getContext()).inflate(R.layout.tooltip_no_title, null, false);
                    TextView tvToolTipMessage = (TextView) contentView.findViewById(R.id.tvToolTipMessage);

                    // The tooltip text follows the discount code: "01" shows the row's xprice
                    // date, "02" and "03" show a stored preference string wrapped by hand, "04"
                    // shows the pre-reduction tooltip, and any other code leaves the text empty.
                    switch (message.getDscn_idct_cd()) {
                        case "01":
                            tvToolTipMessage.setText(message.getXprice_date());
                            break;
                        case "02":
                        case "03":
                            // Wraps the preference text by hand: a newline goes in at index 21,
                            // then another at buffer index 45, which after the first insert sits
                            // just before original char 44. For a 50-character string with a space
                            // at original index 44, that space ends up at index 46 and is deleted,
                            // so the third line does not start with a space.
                            StringBuffer sb = new StringBuffer();
                            sb.append(sphHelper.getString("cf_consumer_satisfaction"));

                            if (sphHelper.getString("cf_consumer_satisfaction").length() > 21) {
                                sb.insert(21, "\n");

                                if (sphHelper.getString("cf_consumer_satisfaction").length() > 45) {
                                    sb.insert(45, "\n");
                                    if (sphHelper.getString("cf_consumer_satisfaction").substring(44, 45).equals(" ")) {
                                        sb.deleteCharAt(46);
                                    }
                                }
                            }

                            tvToolTipMessage.setText(sb);
                            break;
                        case "04":
                            tvToolTipMessage.setText(message.getRdct_befr_tooltip());
                            break;
                    }

                    final PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popup.setAnimationStyle(0);
                    popup.setOutsideTouchable(true);
                    popup.setBackgroundDrawable(new BitmapDrawable(vh.itemView.getContext().getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
                    popup.showAsDropDown(vh.ivOtherLowPriceTooltip);
                    ((LinearLayout) contentView.findViewById(R.id.parent)).setOnClickListener(v -> popup.dismiss());
                });

                // Opens the product screen with the row's idx; ViewUtil drops repeated taps on the
                // same view.
                vh.itemView.setOnClickListener(v -> {

                    if(ViewUtil.isDuplicatedLongClick(v)){
                        return;
                    }

                    Intent intent = new Intent(context, ProductViewActivity.class);
                    intent.putExtra("idx", message.getIdx());

                    context.startActivity(intent);
                });

                break;

            case VIEW_TYPE_ROLLING:

                holder.onBindViewHolder(message, position);

                break;

            case VIEW_TYPE_THEME:
                final GiftCategoryViewHolder themeViewHolder = (GiftCategoryViewHolder) holder;

                // The holder binds its own chips first, and the selection state from the fragment
                // is copied onto them afterwards.
                themeViewHolder.onBindViewHolder(message, position);

                // isRefresh is one-shot: refreshChips(false) runs on the first theme bind after
                // setRefresh(true). The flag is cleared on every theme bind, even when it was
                // already false.
                if(isRefresh){
                    themeViewHolder.refreshChips(false);
                }
                isRefresh = false;

                // Each chip i copies the checked state of the fragment's chip i, so the fragment's
                // list needs at least as many entries as message.getList().
                for (int i = 0; i < message.getList().size(); i++) {
                    themeViewHolder.getChips().get(i).setChecked(giftFragment.getChipThemes().get(i).isChecked());

                    themeViewHolder.getChips().get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The chip's tag is read as its index, shadowing the bind position; it
                            // indexes both the fragment chips and message.getList().
                            int position = (int) view.getTag();
                            Chip chk = (Chip) view;

                            //선택된 테마의 목록을 불러옴
                            if (chk.isChecked()) {

                                // A checked chip stores its state in the fragment, marks itself as
                                // the selected theme and loads that theme's items by tema_sno.
                                giftFragment.getChipThemes().get(position).setChecked(chk.isChecked());
                                themeViewHolder.setSelectedTheme(position);
                                giftFragment.loadGiftList(message.getList().get((int)view.getTag()).getTema_sno(), position);
                            }
                            //동일한 테마를 한번 더 클릭하면 선택된 상태에서 해제됨, 전체로 돌아감
                            else {

                                // An unchecked chip clears the selection with -1 and reloads
                                // through loadGiftList(0, -1).
                                giftFragment.getChipThemes().get(position).setChecked(chk.isChecked());
                                themeViewHolder.setSelectedTheme(-1);
                                giftFragment.loadGiftList(0, -1);
                            }
                        }
                    });
                }

                break;

            case VIEW_TYPE_EMPTY:

                final EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;

                break;
        }
    }

    @Override
    public GiftBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captures the Context that every later bind and click handler uses.
        context = parent.getContext();
        // vh stays null for any view type outside the four constants.
        GiftBaseViewHolder vh = null;

        switch (viewType) {
            case VIEW_TYPE_ITEM:
                View halfTypeView = LayoutInflater.from(context).inflate(R.layout.row_product_half_type, parent, false);
                vh = new ItemViewHolder(halfTypeView);
                break;

            case VIEW_TYPE_ROLLING:
                View rollingView = LayoutInflater.from(context).inflate(R.layout.viewholder_gift_banner, parent, false);
                vh = new GiftBannerViewHolder(rollingView, mRequestManager);
                break;

            case VIEW_TYPE_THEME:
                View chipThemeView = LayoutInflater.from(context).inflate(R.layout.viewholder_gift_category, parent, false);
                vh = new GiftCategoryViewHolder(chipThemeView);
                break;

            case VIEW_TYPE_EMPTY:
                View emptyView = LayoutInflater.from(context).inflate(R.layout.viewholder_gift_empty, parent, false);
                vh = new EmptyViewHolder(emptyView);
                break;
        }

        return vh;
    }

    /**
     * Product card holder: its views are looked up once here, and the adapter's item case fills
     * them, so its own onBindViewHolder is left empty.
     */
    static class ItemViewHolder extends GiftBaseViewHolder {

        public TextView subjectTv;
        TextView tvDiscount;
        TextView tvPercent;
        ImageView ivImage;

        TextView priceTv;

        public LinearLayout llTag;
        TextView tvDash;

        public LinearLayout llOriginalPrice;
        public LinearLayout llBuy;
        public LinearLayout llLowPrice;
        public LinearLayout llOtherLowPrice;

        ImageView ivLowPriceTooltip;
        ImageView ivOtherLowPriceTooltip;

        TextView tvBuyCount;
        TextView tvOtherLowPrice;
        TextView tvOtherLowPriceName;
        TextView tvOtherLowPriceWon;

        ImageView ivTodayDelivery;

        View vDiverBottom;

        private String tooltipMessage;

        ItemViewHolder(View v) {
            super(v);

            subjectTv = (TextView) v.findViewById(R.id.subject_tv);
            tvDiscount = (TextView) v.findViewById(R.id.tvDiscount);
            tvPercent = (TextView) v.findViewById(R.id.tvPercent);
            ivImage = (ImageView) v.findViewById(R.id.image_wiv);
            priceTv = (TextView) v.findViewById(R.id.price_tv);
            llTag = (LinearLayout) v.findViewById(R.id.llTag);
            tvDash = (TextView) v.findViewById(R.id.tvDash);
            vDiverBottom = v.findViewById(R.id.vDiverBottom);

            llOriginalPrice = (LinearLayout) v.findViewById(R.id.llOriginalPrice);
            llBuy = (LinearLayout) v.findViewById(R.id.llBuy);
            llLowPrice = (LinearLayout) v.findViewById(R.id.llLowPrice);
            ivLowPriceTooltip = (ImageView) v.findViewById(R.id.ivLowPriceTooltip);
            tvOtherLowPrice = (TextView) v.findViewById(R.id.tvOtherLowPrice);
            ivOtherLowPriceTooltip = (ImageView) v.findViewById(R.id.ivOtherLowPriceTooltip);
            tvBuyCount = (TextView) v.findViewById(R.id.tvBuyCount);
            tvOtherLowPriceName = (TextView) v.findViewById(R.id.tvOtherLowPriceName);
            ivTodayDelivery = (ImageView) v.findViewById(R.id.ivTodayDelivery);
            tvOtherLowPriceWon = (TextView) v.findViewById(R.id.tvOtherLowPriceWon);

            llOtherLowPrice = (LinearLayout) v.findViewById(R.id.llOtherLowPrice);
        }

        @Override
        public void onBindViewHolder(GiftContentMessage contentMessage, int pos) {

        }
    }

    /**
     * Placeholder row that binds no data.
     */
    static class EmptyViewHolder extends GiftBaseViewHolder {

        EmptyViewHolder(View v) {
            super(v);
        }

        @Override
        public void onBindViewHolder(GiftContentMessage contentMessage, int pos) {

        }
    }
}
