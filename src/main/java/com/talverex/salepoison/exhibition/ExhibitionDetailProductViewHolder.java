/*
 * Binds one product row of an exhibition list from an ExhibitionDetailContentsMessage, turning its
 * JSON into a Product on every bind. Because holders are recycled, each bind first clears what the
 * previous item may have left (tag icons, delivery icon, image), then sets the visibility of the
 * sale count, low-price, reference-price and discount blocks from the product's flags and
 * exposedType. Tooltip and row click listeners are attached again on each bind so they capture the
 * current product, and the row click opens ProductViewActivity for it.
 */
package com.talverex.salepoison.exhibition;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.ProductViewActivity;
import com.talverex.salepoison.helper.SharedPrefHelper;
import com.talverex.salepoison.util.DensityUtil;
import com.talverex.salepoison.model.Product;
import com.talverex.salepoison.version2.GlobalData;
import com.talverex.salepoison.version2.util.Definition;
import com.talverex.salepoison.version2.util.ResourceUtil;
import com.talverex.salepoison.version2.util.ViewUtil;
import com.talverex.salepoison.view.EllipsizeTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ExhibitionDetailProductViewHolder extends BaseViewHolder {
    private LinearLayout llTag;
    private LinearLayout llOriginalPrice;
    private TextView tvDiscount;
    private TextView tvDash;
    private TextView priceTv;
    private TextView tvPercent;
    private ImageView ivSoldout;
    private TextView subjectTv;
    private ImageView imageWiv;
    private LinearLayout llBuy;
    private LinearLayout llLowPrice;
    private ImageView ivLowPriceTooltip;
    private TextView tvOtherLowPrice;
    private ImageView ivOtherLowPriceTooltip;
    private TextView tvBuyCount;
    private TextView tvOtherLowPriceName;
    private LinearLayout llComment;
    private EllipsizeTextView previewEtv;
    private ImageView ivTodayDelivery;
    private TextView tvOtherLowPriceWon;
    private LinearLayout llOtherLowPrice;

    private String tooltipMessage;

    /**
     * Replaced on every bind; the reference-price tooltip reads the consumer satisfaction text
     * from it when tapped.
     */
    private SharedPrefHelper sph;

    /**
     * Looks up every view once per holder so each later bind reuses the same references.
     */
    ExhibitionDetailProductViewHolder(View itemView) {
        super(itemView);

        subjectTv = itemView.findViewById(R.id.subject_tv);

        imageWiv = itemView.findViewById(R.id.image_wiv);
        tvPercent = itemView.findViewById(R.id.tvPercent);
        ivSoldout = itemView.findViewById(R.id.ivSoldout);

        priceTv = itemView.findViewById(R.id.price_tv);
        tvDiscount = itemView.findViewById(R.id.tvDiscount);
        tvDash = itemView.findViewById(R.id.tvDash);
        llTag = itemView.findViewById(R.id.llTag);
        llOriginalPrice = itemView.findViewById(R.id.llOriginalPrice);

        llBuy = itemView.findViewById(R.id.llBuy);
        tvBuyCount = itemView.findViewById(R.id.tvBuyCount);

        llLowPrice = itemView.findViewById(R.id.llLowPrice);
        ivLowPriceTooltip = itemView.findViewById(R.id.ivLowPriceTooltip);

        tvOtherLowPrice = itemView.findViewById(R.id.tvOtherLowPrice);
        ivOtherLowPriceTooltip = itemView.findViewById(R.id.ivOtherLowPriceTooltip);
        tvOtherLowPriceWon = itemView.findViewById(R.id.tvOtherLowPriceWon);
        tvOtherLowPriceName = itemView.findViewById(R.id.tvOtherLowPriceName);
        llOtherLowPrice = itemView.findViewById(R.id.llOtherLowPrice);

        llComment = itemView.findViewById(R.id.llComment);
        ivTodayDelivery = itemView.findViewById(R.id.ivTodayDelivery);
    }

    @Override
    public void onBindViewHolder(final BaseExhibitionMessage baseMessage_, final int i) {
        ExhibitionDetailContentsMessage m = (ExhibitionDetailContentsMessage) baseMessage_;
        Context c = itemView.getContext();
        // Built from a fresh JSON copy each bind; the listeners below capture p and m, so they
        // always act on the item bound last.
        Product p = new Product(m.getJSONObject());

        sph = new SharedPrefHelper(c);
        //태그 영역 초기화
        if (llTag.getVisibility() == View.VISIBLE) {
            // Removing the icons and hiding llTag matters because the badge loop below only adds
            // icons while llTag is GONE.
            llTag.removeAllViews();
            llTag.setVisibility(View.GONE);
        }

        if(ivTodayDelivery.getVisibility() == View.VISIBLE) {
            ivTodayDelivery.setVisibility(View.GONE);
        }

        // The row's tag holds its adapter position.
        itemView.setTag(i);

        subjectTv.setText(p.subject); //상품명

        // The image view's id is reused to remember the position it last showed; when a recycled
        // view arrives at a new position it is blanked to white before Glide loads the new image.
        if (i != imageWiv.getId()) {
            imageWiv.setImageResource(android.R.color.white);
        }

        // Center crop runs before the 6dp rounded corners, so the corners are cut from the cropped
        // image; noimg_pdm_r shows until the load completes.
        RequestOptions options = new RequestOptions()
                .transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(Math.round(ResourceUtil.getDpToPx(itemView.getContext(), 6f)))})
                .placeholder(R.drawable.noimg_pdm_r);
        RequestBuilder<Drawable> requestBuilder = Glide.with(itemView.getContext()).load(p.image_sub);
        requestBuilder.apply(options);
        requestBuilder.into(imageWiv);
        imageWiv.setId(i);

        // Only the exact string "1" counts as sold out; any other value, null included, hides the
        // overlay.
        if ("1".equals(p.soldout)) {
            ivSoldout.setVisibility(View.VISIBLE);
        } else {
            ivSoldout.setVisibility(View.GONE);
        }

        // The sold-out overlay is loaded on every bind, rounded 6dp on all corners to match the
        // product image, with a thumbnail at 10% size requested first.
        RequestBuilder<Drawable> rb = Glide.with(itemView.getContext()).load(R.drawable.img_soldout_pdm);

        RequestOptions rounded = new RequestOptions().transform(new RoundedCornersTransformation(DensityUtil.dpToPx(itemView.getContext(), 6), 0, RoundedCornersTransformation.CornerType.ALL));

        rb.apply(rounded);
        rb.thumbnail(0.1f);
        rb.into(ivSoldout);

        // tvDash is shown only when swungDash is true.
        if (p.swungDash == true) {
            tvDash.setVisibility(View.VISIBLE);
        } else {
            tvDash.setVisibility(View.GONE);
        }

        if(!p.swungDash)
        {
            tvDash.setVisibility(View.GONE);
        }
        else
        {
            tvDash.setVisibility(View.VISIBLE);
        }

        //판매수 없는경우
        if(p.totalSaleCount == 0)
        {
            // A total sale count of zero hides the buy count block.
            llBuy.setVisibility(View.GONE);
        } else {
            llBuy.setVisibility(View.VISIBLE);
        }

        //xprice 없는 경우
        if(!p.xPriceOnOff)
        {
            // xPriceOnOff drives both the low-price block here and its tooltip icon below.
            llLowPrice.setVisibility(View.GONE);
        } else {
            llLowPrice.setVisibility(View.VISIBLE);
        }

        // Only exposedType "03" hides the reference-price row; every other value shows it.
        if(p.exposedType.equals("03")) {
            llOtherLowPrice.setVisibility(View.GONE);
        } else {
            llOtherLowPrice.setVisibility(View.VISIBLE);
        }

        //xprice 존재하는 경우
        if(p.xPriceOnOff)
        {
            ivLowPriceTooltip.setVisibility(View.VISIBLE);
        }
        else
        {
            ivLowPriceTooltip.setVisibility(View.GONE);
        }

        //할인률 없는 경우
        if(p.rate == 0)
        {
            // A discount rate of zero hides the original price block.
            llOriginalPrice.setVisibility(View.GONE);
        } else {
            llOriginalPrice.setVisibility(View.VISIBLE);
        }

        // Values outside 01 to 04 leave the texts from the previous item in place. For 01, 02 and
        // 04 basePrice must be a whole number: "12000" parses to 12000 and is formatted with the
        // default locale's grouping, 12,000 in English. For 03 it is shown as raw text in the name
        // view.
        switch (p.exposedType) {
            case "01":
                tvOtherLowPriceName.setVisibility(View.VISIBLE);
                tvOtherLowPriceName.setText(GlobalData.getInstance().getXpriceTitle());
                tvOtherLowPrice.setText(NumberFormat.getInstance().format(Long.parseLong(p.basePrice))); //기준가격
                break;
            case "02":
                tvOtherLowPriceName.setVisibility(View.GONE);
                tvOtherLowPrice.setText(NumberFormat.getInstance().format(Long.parseLong(p.basePrice))); //기준가격
                break;
            case "03":
                tvOtherLowPriceName.setVisibility(View.VISIBLE);
                tvOtherLowPriceName.setText(p.basePrice);
                break;
            case "04":
                tvOtherLowPriceName.setVisibility(View.GONE);
                tvOtherLowPrice.setText(NumberFormat.getInstance().format(Long.parseLong(p.basePrice))); //기준가격
                break;
        }

        // The rate is shown as a bare number, so 15 appears as "15".
        tvDiscount.setText(String.valueOf(p.rate)); //할인률
        tvBuyCount.setText(NumberFormat.getInstance().format(p.totalSaleCount)); //판매수

        try {
            priceTv.setText(NumberFormat.getInstance().format(p.salePrice)); //최종금액
            // STRIKE_THRU is ORed into the existing paint flags, so repeated binds leave them
            // unchanged while the reference price and its won label are crossed out.
            tvOtherLowPriceWon.setPaintFlags(tvOtherLowPriceWon.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvOtherLowPrice.setPaintFlags(tvOtherLowPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }catch (NumberFormatException e) {
            priceTv.setText(p.salePrice); //최종금액
        }

        // Badges arrive as an int array; entries that are not ints are logged and skipped, and
        // unknown badge types add nothing.
        ArrayList<Integer> badges = new ArrayList<Integer>();
        JSONArray jsaTemp = p.badges;

        if (jsaTemp != null && jsaTemp.length() > 0) {
            if (llTag.getVisibility() == View.GONE) {
                for (int j = 0; j < jsaTemp.length(); j++) {
                    try {
                        badges.add(jsaTemp.getInt(j));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                    // The badge just appended is the one drawn; the list is not read after this
                    // loop.
                    int type = badges.get(badges.size() - 1);
                    switch (type) {
                        case Definition.Product.TAG_FREE_DELIVERY: //배송
                        case Definition.Product.TAG_NEW_ARRIVAL: //new
                        case Definition.Product.TAG_INTEREST_FREE: //MOO
                            ImageView iv = new ImageView(itemView.getContext());
                            switch (type) {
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
                            // Each tag icon is 20dp high with a 2dp gap on its right and is
                            // appended in badge order; the row turns visible with the first icon.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Math.round(ResourceUtil.getDpToPx(itemView.getContext(), 20f)));
                            lp.setMargins(0, 0, Math.round(ResourceUtil.getDpToPx(itemView.getContext(), 2f)), 0);
                            iv.setLayoutParams(lp);
                            llTag.addView(iv);
                            llTag.setVisibility(View.VISIBLE);
                            break;

                        case Definition.Product.TAG_TODAY_DELIVERY:
                        case Definition.Product.TAG_TOMORROW_DELIVERY:
                            // Today and tomorrow badges share one icon whose image depends on the
                            // global todayStatus rather than on which badge came, so a second
                            // delivery badge just sets it again.
                            if (GlobalData.getInstance().todayStatus.equals("today")) {
                                ivTodayDelivery.setImageResource(R.drawable.tag_deliverysmall);
                            } else {
                                ivTodayDelivery.setImageResource(R.drawable.tag_deliverysmallto);
                            }
                            ivTodayDelivery.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        }

        // Shows xPriceTooltip in a focusable popup 1dp below the icon. The 1x1 transparent bitmap
        // gives the popup a background so touches outside can dismiss it, and tapping the popup
        // itself dismisses it too.
        ivLowPriceTooltip.setOnClickListener((v) -> {
                final Context context = itemView.getContext();
                View contentView = LayoutInflater.from(context).inflate(R.layout.tooltip_no_title, null, false);
                TextView tvMessage = contentView.findViewById(R.id.tvToolTipMessage);
                tvMessage.setText(p.xPriceTooltip);
                final PopupWindow pw = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                pw.setAnimationStyle(0);
                pw.setOutsideTouchable(true);
                pw.setBackgroundDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
                pw.showAsDropDown(ivLowPriceTooltip, 0, DensityUtil.dpToPx(context, 1));
                LinearLayout llParent = contentView.findViewById(R.id.parent);
                llParent.setOnClickListener(v1 -> pw.dismiss());
        });

        ivOtherLowPriceTooltip.setOnClickListener((v) -> {
                final Context context = itemView.getContext();
                View contentView = LayoutInflater.from(context).inflate(R.layout.tooltip_no_title, null, false);
                TextView tvMessage = contentView.findViewById(R.id.tvToolTipMessage);

                // Text by exposedType: 01 shows xPriceDate, 04 saleChangeTooltip, 02 and 03 the
                // stored consumer satisfaction text; any other value keeps the layout's default
                // text.
                switch (p.exposedType) {
                    case "01":
                        tvMessage.setText(p.xPriceDate);
                        break;
                    case "04":
                        tvMessage.setText(p.saleChangeTooltip);
                        break;
                    case "02":
                    case "03":
                        // 긴 안내 문구를 21, 45번째 글자에서 줄바꿈
                        StringBuffer sb = new StringBuffer();
                        sb.append(sph.getString("cf_consumer_satisfaction"));
                        // For a 60-character text a newline goes in at index 21, making the buffer
                        // one longer, so the second newline at buffer index 45 lands before
                        // original character 44. If that character is a space it now sits at index
                        // 46 and is deleted, so the third line does not begin with a space.
                        if(sph.getString("cf_consumer_satisfaction").length() > 21) {
                            sb.insert(21, "\n");
                            if(sph.getString("cf_consumer_satisfaction").length() > 45) {
                                sb.insert(45, "\n");
                                if(sph.getString("cf_consumer_satisfaction").substring(44, 45).equals(" ")) {
                                    sb.deleteCharAt(46);
                                }
                            }
                        }
                        tvMessage.setText(sb);
                        break;
                }
                // Same popup setup as the low-price tooltip, but shown directly under the icon
                // with no offset.
                final PopupWindow pw = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                pw.setAnimationStyle(0);
                pw.setOutsideTouchable(true);
                pw.setBackgroundDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
                pw.showAsDropDown(ivOtherLowPriceTooltip);
                LinearLayout llParent = contentView.findViewById(R.id.parent);
                llParent.setOnClickListener(v12 -> pw.dismiss());
        });

        // A tap for which ViewUtil.isDuplicatedLongClick returns true is ignored; otherwise the
        // idx string from the message JSON is parsed as an int and passed to ProductViewActivity
        // under the "idx" key.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtil.isDuplicatedLongClick(v)) {
                    return;
                }
                Context c = itemView.getContext();
                Intent intent = new Intent(c, ProductViewActivity.class);
                intent.putExtra("idx", Integer.parseInt(m.getJSONObject().optString("idx")));
                c.startActivity(intent);
            }
        });
    }
}
