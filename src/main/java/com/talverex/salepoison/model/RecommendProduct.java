/*
 * Parses a recommended-product entry from server JSON into public fields, including price display,
 * expected-price and discount settings. There are two ways to fill it. setInfo reads the shared
 * fields from a nested "list" object but takes badges from the outer object. The JSONObject
 * constructor reads everything from one flat object, including the discount block. toJson passes a
 * fixed set of field names to the inherited getSyncJSONObject to build the outgoing object.
 */
package com.talverex.salepoison.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendProduct extends JSONModel {
    public int idx;
    public String type;
    public String link;
    public String subject;
    public String content1;  //category
    public String content2;
    public String content3;  // category 년/월 plus 시 이렇게 넘어옴
    public String image;
    public String keyword;
    public String oprice;
    public String sprice;
    public String date;
    public String cate_no;
    public JSONArray badges;
    public String image_size;
    public Product product;

    public String btn_text; //버튼 글씨채우기
    public int rate;

    public RecommendProduct() {}

    public void setInfo(JSONObject json) {
        JSONObject list = json.optJSONObject("list");
        set(list);
        // These run after set(list), so for these names the values read here replace anything set
        // assigned; image_size falls back to "small" and content3 to an empty string.
        idx = list.optInt("idx");
        image_size = list.optString("image_size", "small");
        content3 = list.optString("content3", "");
        // Badges come from the outer json, not from the nested list object.
        badges = json.optJSONArray("badges");
    }

    /**
     * The named set leaves out content3, image_size, cate_no and every price-display field, so
     * those are not part of the produced object.
     */
    public JSONObject toJson() {
        return getSyncJSONObject("idx", "type", "link", "subject", "content1",
                "content2", "image", "keyword", "oprice",
                "sprice", "rate", "btn_text", "badges");
    }

    public RecommendProduct(JSONObject json) {
        super(json);

        set(json);

        idx = json.optInt("idx");
        image_size = json.optString("image_size", "small");
        content3 = json.optString("content3", "");
        badges = json.optJSONArray("badges");
        priceViewType = json.optInt("price_view_type");
        swungDash = json.optBoolean("swung_dash");
        xPrice = json.optInt("xprice");
        xPriceDate = json.optString("xprice_date");
        totalSaleCount = json.optInt("total_sale_count");
        // cmt is read only when product_data is present; otherwise it keeps its previous value,
        // null for a fresh object.
        JSONObject productData = json.optJSONObject("product_data");
        if (productData != null) {
            cmt = productData.optString("cmt");
        }
        xPriceTooltip = json.optString("xprice_tooltip");
        xPriceRateOnOff = json.optBoolean("xprice_rate_onoff");
        xPriceRate = json.optInt("xprice_rate");
        exposedType = json.optString("dscn_idct_cd");
        saleChangeTooltip = json.optString("rdct_befr_tooltip");
        exposedObject = json.optJSONObject("dscn_idct");
        // The discount fields keep their defaults (0, null, false) when dscn_idct is absent. When
        // dscn_idct is present, missing sale_price and rate give 0; for example
        // {"dscn_idct":{"sale_price":9000}} gives salePrice 9000 and rate 0.
        if (exposedObject != null) {
            salePrice = json.optJSONObject("dscn_idct").optInt("sale_price", 0);
            basePrice = json.optJSONObject("dscn_idct").optString("base_price");
            xPriceOnOff = json.optJSONObject("dscn_idct").optBoolean("xprice_onoff");
            rate = json.optJSONObject("dscn_idct").optInt("rate", 0);
        }
        interestFreeOnOff = json.optBoolean("interest_free_onoff");
        opriceTooltip = json.optString("oprice_tooltip");

        badges = json.optJSONArray("badges");
    }

    public String cmt;

    public int priceViewType;
    public boolean swungDash;
    public JSONObject exposedObject;
    public String exposedType;
    public String saleChangeTooltip;
    public boolean xPriceOnOff;              //예상가
    public String xPriceDate;
    public int xPrice;
    public int salePrice;
    public String basePrice;
    public int xPriceRate;
    public boolean xPriceRateOnOff;
    public String xPriceTooltip;
    public boolean interestFreeOnOff; //무이자
    public int totalSaleCount;         //총구매
    public String opriceTooltip;      //소비자가
}
