/*
 * Holds one product as parsed from API JSON. Fields are first filled by name through the base
 * class set, then fixed up by hand for keys whose names differ, for nested discount data and for
 * defaults. There are two entry points: the JSON constructor for a flat product object, and
 * setInfo for a response that nests the fields under contents. The other methods turn fields into
 * display values such as preview text, price type and shipping text, and toJson writes a chosen
 * set of fields back into the stored JSON.
 */
package com.talverex.salepoison.model;

import android.content.Context;
import android.text.TextUtils;

import com.talverex.salepoison.R;
import com.talverex.salepoison.exhibition.GsonHelper;
import com.talverex.salepoison.util.HtmlUtil;

import java.text.NumberFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product extends JSONModel {

    /**
     * Uses the default-locale formatter, so prices get that locale's grouping, for example 50000
     * shown as 50,000 where comma grouping applies.
     */
    private NumberFormat nf = NumberFormat.getInstance();
    // API 리턴
    public int idx;
    public String type;
    public String type_name;
    public String link;
    public String ltype;
    public String state;
    public String status;
    public String subject;
    public String content;
    public String context;
    public String context2;
    public String usetext;
    public String usetext2;
    public int use_like;
    public String cate_no;
    public String cate_name;
    public String cf_mrkt_wrds;
    public String price_text;
    public String btn_text;
    public int btn_type;
    public String image;
    public String image_sub;
    public String image_use;
    public int image_full;
    public String icon;
    public String video;
    public String soldout;
    public String oprice;
    public String sprice;
    public String shipping;
    public String shipping_cost;
    public String shipping_price;
    public String shipping_fee;
    public String cmt;
    public int like;
    public int share;
    public String rank;
    public String rdate;
    public boolean chk_cmt;
    public boolean chk_like;
    public boolean chk_share;
    public int po_pay;
    public int q_open;
    public String is_resv;

    public int ev_use;
    public int is_hd;
    public int hd_detail;
    public String hd_date;
    public String hd_msg1;
    public String hd_msg2;
    public String hd_title;
    public int ev_idx;
    public int ev_list;
    public boolean ev_ing;
    public String ev_msg1;
    public String ev_msg2;
    public String ev_title;
    public String ev_period;
    public String ev_wcnt;
    public String md_contents;

    public int price_type;
    public JSONArray badges;
    public JSONArray product_info_notice;
    public JSONArray option_info;

    public String date;
    public int priceViewType;
    public JSONArray extensionImage;

    public boolean swungDash;
    public VodModel vod;

    public int xPrice;
    public String xPriceDate;
    public int totalSaleCount;
    public String xPriceTooltip;
    public int xPriceRate;
    public boolean xPriceRateOnOff;

    public String exposedType;
    public String saleChangeTooltip;
    public JSONObject exposedObject;

    public int salePrice;
    public String basePrice;
    public boolean xPriceOnOff;
    public int rate;

    public boolean interestFreeOnOff;
    public String opriceTooltip;

    public Product() {

    }

    public String getContext2FirstLine() {

        // split always returns at least one element, so an empty context2 gives an empty first
        // line. For example, "A\nB" gives "A" here and "B" from the second-line method.
        String[] context2Array = context2.split("\n");

        if (context2Array != null && context2Array.length > 0) {
            return context2Array[0];
        } else {
            return "";
        }

    }

    public String getContext2SecondLine() {

        // A second element exists only when context2 contains a newline; any lines after the
        // second are ignored.
        String[] context2Array = context2.split("\n");

        if (context2Array != null && context2Array.length > 1) {
            return context2Array[1];
        } else {
            return "";
        }

    }

    public String getPreviewContentText(Context context) {
        // The number of characters to drop from the front is the app name length plus 12; for
        // example, a 4-character name gives 16.
        int offset = context.getResources().getString(R.string.app_name).length() + 12;
        String previewText = "";

        if (TextUtils.isEmpty(content)) {
            return "";
        }

        String contentWoHtmlText = HtmlUtil.stripHtml(content);

        // With that offset, a stripped text of 20 characters yields its last 4, and a text no
        // longer than the offset yields an empty string.
        if (contentWoHtmlText.length() > offset) {
            previewText = contentWoHtmlText.substring(offset, contentWoHtmlText.length());
        }

        return previewText;
    }

    public String getPreviewUsetext() {

        if (!TextUtils.isEmpty(context)) {
            return context;
        } else {
            return "";
        }

    }

    /**
     * Maps the three recognised price_text labels to 1, 2 and 3 in the order they are tested; an
     * empty or other label gives 0.
     */
    public int getPriceType() {
        int priceType = 0;

        if (!TextUtils.isEmpty(price_text)) {

            if ("특가".equals(price_text)) {
                priceType = 1;
            } else if ("핫딜".equals(price_text)) {
                priceType = 2;
            } else if ("예약".equals(price_text)) {
                priceType = 3;
            }

        }

        return priceType;

    }

    public boolean showButtonArea() {
        return "1".equals(usetext2);
    }

    public boolean showLikeArea() {
        return use_like > 0;
    }

    public boolean showPreviewUsetextType() {
        return "1".equals(usetext);
    }

    public String getRate() {
        return String.valueOf(rate);
    }

    public String getShippingCostText() {
        // The default free-shipping text, used when shipping_fee is null, is the text "null", or
        // is "0" with no matching cost case.
        String shippingCostText = "택배 - 무료배송";
        if (shipping_fee == null) {
            return shippingCostText;
        }

        // optString turns a JSON null into the text "null", so that text counts as no fee.
        if (shipping_fee.equals("null")) {
            return shippingCostText;
        }

        // For a zero fee, cost "0" with a non-zero threshold adds a line with the formatted
        // threshold, and cost "2" switches to the pay-on-delivery text.
        if ("0".equals(shipping_fee)) {

            if ("0".equals(shipping_cost)) {
                if (!"0".equals(shipping_price)) {
                    shippingCostText = "택배 - 무료배송\n"
                            + "( " + nf.format(Integer.parseInt(shipping_price))
                            + "원 이상 ) ";
                }
            } else if ("2".equals(shipping_cost)) {
                shippingCostText = "착불\n(상품상세참조)";
            }

        } else {

            // For a non-zero fee, for example fee "3000", cost "0" and price "50000", the result
            // is the fee line with 3,000 plus a second line with the 50,000 free-shipping
            // threshold. The fee and threshold must be numeric, since Integer.parseInt throws
            // NumberFormatException otherwise.
            shippingCostText = "택배 - " + nf.format(Integer.parseInt(shipping_fee)) + "원";

            if ("0".equals(shipping_cost)) {
                if (!"0".equals(shipping_price)) {
                    shippingCostText += "\n"
                            + "( " + nf.format(Integer.parseInt(shipping_price))
                            + "원 이상 무료배송 ) ";
                }
            }
        }
        return shippingCostText;
    }

    public JSONArray getbadges() {
        return badges;
    }

    public void setInfo(JSONObject object) {
        // In this response shape the product fields are nested under contents, while idx is read
        // from the outer object.
        JSONObject contents = object.optJSONObject("contents");
        set(contents);
        idx = object.optInt("idx", 0);
        // set only matches exact field names, so keys that differ, such as title and cate, are
        // copied by hand.
        subject = contents.optString("title", "");
        cate_no = contents.optString("cate", "");

        // ev_use defaults to 1, while is_hd and hd_detail default to 0.
        ev_use = contents.optInt("ev_use", 1);
        is_hd = contents.optInt("is_hd", 0);
        hd_detail = contents.optInt("hd_detail", 0);

        // These are read again after set, because set clears JSONArray fields whose keys are
        // present.
        product_info_notice = contents.optJSONArray("product_info_notice");
        option_info = contents.optJSONArray("option_info");
        // A JSON null leaves shipping as set left it; the text "null" or a missing value is then
        // normalised to an empty string.
        if (!contents.isNull("shipping")) {
            shipping = contents.optString("shipping", "");
        }
        if (shipping == null || shipping.equals("null")) {
            shipping = "";
        }

        if (cate_name == null || cate_name.equals("null")) {
            cate_name = "";
        }

    }

    public Product(JSONObject object) {
        // The superclass keeps the whole object as the stored JSON string, which toJson later
        // updates.
        super(object);
        set(object);

        // The explicit reads below override values from set and supply defaults; for example,
        // btn_text gets a default label, ev_use 1 and cmt "0" when the key is absent.
        btn_text = object.optString("btn_text", "구매하기");

        ev_use = object.optInt("ev_use", 1);
        is_hd = object.optInt("is_hd", 0);
        hd_detail = object.optInt("hd_detail", 0);

        // Camel-case fields have no matching key, so they are read by hand from snake_case keys.
        priceViewType = object.optInt("price_view_type");

        swungDash = object.optBoolean("swung_dash");

        JSONArray array = object.optJSONArray("vod");

        // Only the first element of the vod array is parsed into a VodModel; an empty or missing
        // array leaves vod unset by this step.
        if (array != null && array.length() > 0) {
            try {
                vod = GsonHelper.getsInstance().parseJsonMessage(array.get(0).toString(), VodModel.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        xPrice = object.optInt("xprice");
        xPriceDate = object.optString("xprice_date");
        totalSaleCount = object.optInt("total_sale_count");
        cmt = object.optString("cmt", "0");
        xPriceTooltip = object.optString("xprice_tooltip");
        xPriceRate = object.optInt("xprice_rate");
        xPriceRateOnOff = object.optBoolean("xprice_rate_onoff");

        exposedType = object.optString("dscn_idct_cd");
        saleChangeTooltip = object.optString("rdct_befr_tooltip");

        exposedObject = object.optJSONObject("dscn_idct");

        // Discount values are read only when dscn_idct is an object; otherwise salePrice and rate
        // stay 0 and basePrice stays null.
        if (exposedObject != null) {
            salePrice = object.optJSONObject("dscn_idct").optInt("sale_price", 0);
            basePrice = object.optJSONObject("dscn_idct").optString("base_price");
            xPriceOnOff = object.optJSONObject("dscn_idct").optBoolean("xprice_onoff");
            rate = object.optJSONObject("dscn_idct").optInt("rate", 0);
        }

        interestFreeOnOff = object.optBoolean("interest_free_onoff");
        opriceTooltip = object.optString("oprice_tooltip");

        if (!object.isNull("shipping")) {
            shipping = object.optString("shipping", "");
        }
        if (shipping == null || shipping.equals("null")) {
            shipping = "";
        }

        if (cate_name == null || cate_name.equals("null")) {
            cate_name = "";
        }

        // The arrays are read again after set, which nulls JSONArray fields whose keys are
        // present. extensionImage comes from the key list.
        product_info_notice = object.optJSONArray("product_info_notice");
        option_info = object.optJSONArray("option_info");
        badges = object.optJSONArray("badges");
        extensionImage = object.optJSONArray("list");

    }


    public JSONObject toJson() {
        // Writes these fields into the stored JSON through the base class and returns it. Fields
        // not named, such as the camel-case price fields, keep whatever the stored JSON already
        // held.
        return getSyncJSONObject("idx", "type", "type_name", "link", "ltype", "state", "status", "subject", "content",
                "context", "context2", "usetext", "usetext2", "use_like", "cate_no", "cate_name", "price_text",
                "btn_text", "btn_type", "image", "image_sub", "image_use", "image_full", "icon", "video", "soldout",
                "oprice", "sprice", "rate", "shipping_cost", "shipping_price", "shipping_fee", "cmt", "like",
                "share", "chk_cmt", "chk_like", "chk_share",
                "is_hd", "hd_detail", "hd_date", "hd_msg1", "hd_msg2", "hd_title",
                "ev_idx", "ev_list", "ev_ing", "ev_use", "ev_msg1", "ev_msg2", "ev_title", "ev_period", "ev_wcnt", "md_contents",
                "badges");
    }
}
