/*
 * Plain data holder with public String fields and no methods. Even price, rate and flag-like
 * values such as sprice, rate and soldout are kept as text, so any arithmetic or comparison needs
 * parsing by the reader.
 */
package com.talverex.salepoison.version2.message;

public class FcmContentsMessage
{
    public String idx;
    public String subject;
    public String state;
    public String sprice;
    public String oprice;
    public String image;
    public String image_sub;
    public String video;
    public String soldout;
    public String btn_text;
    public String price_type;
    public String price_text;
    public String shipping_cost;
    public String shipping_price;
    public String rate;
    public String is_hd;
    public String hd_title;
    public String hd_detail;
    public String hd_date;
    public String hd_msg1;
    public String hd_msg2;
    public String use_like;
    public String shipping_fee;
    public String shipping;
    public String status;
}
