/*
 * Holds the detail view of a product read from API JSON. It is filled either by the JSON
 * constructor from a flat object or by setInfo from a response whose fields sit under contents.
 * Both paths fill same-named fields through the base class set, copy differently named keys, read
 * again the arrays that set clears, and normalise shipping and cate_name to empty strings. setInfo
 * also reads video, price tooltips, delivery flags and the nested discount object.
 */
package com.talverex.salepoison.model;

import com.talverex.salepoison.exhibition.GsonHelper;
import com.talverex.salepoison.version2.util.DLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailMessage extends JSONModel {

    // API 리턴
    public String idx;
    public String type;
    public String link;
    public String state;
    public String status;
    public String subject;
    public String cate_no;
    public String cate_name;
    public String content;
    public String image;
    public String image_sub;
    public String soldout;
    public String oprice;
    public String sprice;
    public String shipping;
    public String shipping_cost;
    public String shipping_price;
    public String shipping_fee;
    public String shipping_info;
    public String option_url;
    public int cmt;
    public int like;
    public int share;
    public boolean chk_cmt;
    public boolean chk_like;
    public boolean chk_share;
    public JSONArray product_info_notice;
    public JSONArray option_info;
    public JSONArray seller_info;
    public VodModel vod;
    public boolean swungDash;
    public String xPriceDate;
    public String xPriceTooltip;
    public String xPriceRateTooltip;
    public boolean interestFreeOnOff;
    public boolean shippingToday;
    public boolean shippingTomorrow;
    public String dscnIdctCd;
    public JSONObject dscnIdct;
    public int salePrice;
    public String basePrice;
    public String date;
    public boolean xPriceOnOff;
    public int rate;
    public String rdctBefrTooltip;

    public ProductDetailMessage() {
        super();
    }

    public void setInfo(JSONObject object) {
        JSONObject contents = object.optJSONObject("contents");
        set(contents);
        // idx is kept as a string here and taken from the outer object, not from contents.
        idx = object.optString("idx", "");
        subject = contents.optString("title", "");
        cate_no = contents.optString("cate", "");

        swungDash = contents.optBoolean("swung_dash", false);

        // Only the first vod element is parsed; a JSON error is printed and no VodModel is
        // assigned.
        JSONArray array = contents.optJSONArray("vod");

        if (array != null && array.length() > 0) {
            try {
                vod = GsonHelper.getsInstance().parseJsonMessage(array.get(0).toString(), VodModel.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        xPriceDate = contents.optString("xprice_date");
        xPriceTooltip = contents.optString("xprice_tooltip");
        xPriceRateTooltip = contents.optString("xprice_rate_tooltip");
        interestFreeOnOff = contents.optBoolean("interest_free_onoff");
        shippingToday = contents.optBoolean("shipping_today");
        shippingTomorrow = contents.optBoolean("shipping_tomorrow");
        // The discount code falls back to "01" when the key is absent.
        dscnIdctCd = contents.optString("dscn_idct_cd", "01");
        dscnIdct = contents.optJSONObject("dscn_idct");

        // Without a dscn_idct object, the discount fields keep their previous values.
        if (dscnIdct != null) {
            salePrice = dscnIdct.optInt("sale_price");
            basePrice = dscnIdct.optString("base_price");
            date = dscnIdct.optString("date");
            xPriceOnOff = dscnIdct.optBoolean("xprice_onoff");
            rate = dscnIdct.optInt("rate");
        }

        rdctBefrTooltip = contents.optString("rdct_befr_tooltip");

        DLog.d(ProductDetailMessage.class.getSimpleName(),
                "xPriceRateTooltip : " + xPriceRateTooltip
                        + "\nxprice_date : " + xPriceDate
                        + "\nxPriceOnOff : " + xPriceOnOff
                        + "\nxPriceTooltip : " + xPriceTooltip);

        // These are read again because set clears JSONArray fields whose keys are present;
        // seller_info is read only on this path.
        product_info_notice = contents.optJSONArray("product_info_notice");
        option_info = contents.optJSONArray("option_info");
        seller_info = contents.optJSONArray("seller_info");
        // optString yields the text "null" for a JSON null, so both that text and a missing value
        // become an empty string.
        if (!contents.isNull("shipping"))
            shipping = contents.optString("shipping", "");
        if (shipping == null || shipping.equals("null"))
            shipping = "";

        if (cate_name == null || cate_name.equals("null"))
            cate_name = "";
    }

    public ProductDetailMessage(JSONObject object) {
        super(object);
        set(object);

        // Applies the same shipping and cate_name normalisation as setInfo; this path reads none
        // of the discount, vod or tooltip fields.
        if (!object.isNull("shipping"))
            shipping = object.optString("shipping", "");
        if (shipping == null || shipping.equals("null"))
            shipping = "";

        if (cate_name == null || cate_name.equals("null"))
            cate_name = "";

        product_info_notice = object.optJSONArray("product_info_notice");
        option_info = object.optJSONArray("option_info");
    }
}
