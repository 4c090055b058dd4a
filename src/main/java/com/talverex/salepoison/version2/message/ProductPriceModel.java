/*
 * Price data held in five boxed, nullable fields: sale price, base price text, a date text, an
 * on/off flag and a rate. Besides the full constructor, a mask constructor swaps selected
 * arguments for defaults. The no-arg constructor uses the mask constructor with every bit set, so
 * a new instance holds 0, "", "", false and 0 instead of nulls.
 */
package com.talverex.salepoison.version2.message;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ProductPriceModel
{
    private Integer sale_price;
    private String base_price;
    private String date;
    private Boolean xprice_onoff;
    private Integer rate;

    public ProductPriceModel(final Integer sale_price, final String base_price, final String date, final Boolean xprice_onoff, final Integer rate)
    {
        this.sale_price = sale_price;
        this.base_price = base_price;
        this.date = date;
        this.xprice_onoff = xprice_onoff;
        this.rate = rate;
    }

    public final Integer getSale_price()
    {
        return sale_price;
    }

    public final void setSale_price(final Integer sale_price)
    {
        this.sale_price = sale_price;
    }

    public final String getBase_price()
    {
        return base_price;
    }

    public final void setBase_price(final String base_price)
    {
        this.base_price = base_price;
    }

    public final String getDate()
    {
        return date;
    }

    public final void setDate(final String date)
    {
        this.date = date;
    }

    public final Boolean getXprice_onoff()
    {
        return xprice_onoff;
    }

    public final void setXprice_onoff(final Boolean xprice_onoff)
    {
        this.xprice_onoff = xprice_onoff;
    }

    public final Integer getRate()
    {
        return rate;
    }

    public final void setRate(final Integer rate)
    {
        this.rate = rate;
    }

    // each set bit of mask replaces the matching argument with its default value
    public ProductPriceModel(Integer sale_price, String base_price, String date, Boolean xprice_onoff, Integer rate,int mask, DefaultConstructorMarker marker)
    {
        // Example: mask 6 sets bits 2 and 4, so base_price and date become "" while sale_price,
        // xprice_onoff and rate keep the passed values.
        this((mask & 1) != 0 ? Integer.valueOf(0) : sale_price, (mask & 2) != 0 ? "" : base_price, (mask & 4) != 0 ? "" : date, (mask & 8) != 0 ? Boolean.valueOf(false) : xprice_onoff, (mask & 16) != 0 ? Integer.valueOf(0) : rate);
    }

    public ProductPriceModel()
    {
        // 31 is 1+2+4+8+16, so all five null arguments are replaced by their defaults.
        this(null, null, null, null, null, 31, null);
    }

}
