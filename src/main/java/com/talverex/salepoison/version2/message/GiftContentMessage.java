/*
 * Data for one gift-list entry: a type, an optional list of GiftThemeListModel items, a roll
 * interval stored as text, and product fields such as subject, images, sale count, a
 * ProductPriceModel and badge ids. Each constructor starts the interval at "3". Any field not set
 * stays at its Java default: null for objects, 0 for ints and false for the boolean.
 * GiftBannerViewHolder reads getList() and getInterval() on bind and parses the interval as an
 * int.
 */
package com.talverex.salepoison.version2.message;

import com.talverex.salepoison.version2.ViewModel.GiftThemeListModel;

import java.util.ArrayList;

public final class GiftContentMessage
{
    private int idx;
    private boolean swung_dash;
    private String subject;
    private String type;
    private String image;
    private String image_sub;
    private String dscn_idct_cd;
    private int total_sale_count;
    private ProductPriceModel dscn_idct;
    private String rdct_befr_tooltip;
    private String xprice_tooltip;
    private String xprice_date;
    private ArrayList<Integer> badges;
    private String interval;
    private ArrayList<GiftThemeListModel> list;

    /**
     * Interval stays "3"; the list is stored as given.
     */
    public GiftContentMessage(final ArrayList<GiftThemeListModel> list, final String type)
    {
        interval = "3";
        this.list = list;
        this.type = type;
    }

    /**
     * The interval argument replaces the "3" set just before, including when it is null;
     * GiftBannerViewHolder turns null back into "3".
     */
    public GiftContentMessage(final ArrayList<GiftThemeListModel> list, final String type, final String interval)
    {
        this.interval = "3";
        this.list = list;
        this.type = type;
        this.interval = interval;
    }

    /**
     * The list stays null here; GiftBannerViewHolder calls size() on getList(), so a banner
     * message needs setList first.
     */
    public GiftContentMessage(final String type)
    {
        interval = "3";
        this.type = type;
    }

    public final String getInterval()
    {
        return interval;
    }

    /**
     * When bound into the banner, the text must parse as an int; null falls back to "3".
     */
    public final void setInterval(final String interval)
    {
        this.interval = interval;
    }

    public final int getIdx()
    {
        return idx;
    }

    public final void setIdx(final int idx)
    {
        this.idx = idx;
    }

    /**
     * False unless set.
     */
    public final boolean getSwung_dash()
    {
        return swung_dash;
    }

    public final void setSwung_dash(final boolean swung_dash)
    {
        this.swung_dash = swung_dash;
    }

    public final String getSubject()
    {
        return subject;
    }

    public final void setSubject(final String subject)
    {
        this.subject = subject;
    }

    public final String getType()
    {
        return type;
    }

    public final void setType(final String type)
    {
        this.type = type;
    }

    public final String getImage()
    {
        return image;
    }

    public final void setImage(final String image)
    {
        this.image = image;
    }

    public final String getImage_sub()
    {
        return image_sub;
    }

    public final void setImage_sub(final String image_sub)
    {
        this.image_sub = image_sub;
    }

    public final String getDscn_idct_cd()
    {
        return dscn_idct_cd;
    }

    public final void setDscn_idct_cd(final String dscn_idct_cd)
    {
        this.dscn_idct_cd = dscn_idct_cd;
    }

    public final int getTotal_sale_count()
    {
        return total_sale_count;
    }

    public final void setTotal_sale_count(final int total_sale_count)
    {
        this.total_sale_count = total_sale_count;
    }

    /**
     * Null unless set.
     */
    public final ProductPriceModel getDscn_idct()
    {
        return dscn_idct;
    }

    public final void setDscn_idct(final ProductPriceModel dscn_idct)
    {
        this.dscn_idct = dscn_idct;
    }

    public final String getRdct_befr_tooltip()
    {
        return rdct_befr_tooltip;
    }

    public final void setRdct_befr_tooltip(final String rdct_befr_tooltip)
    {
        this.rdct_befr_tooltip = rdct_befr_tooltip;
    }

    public final String getXprice_tooltip()
    {
        return xprice_tooltip;
    }

    public final void setXprice_tooltip(final String xprice_tooltip)
    {
        this.xprice_tooltip = xprice_tooltip;
    }

    public final String getXprice_date()
    {
        return xprice_date;
    }

    public final void setXprice_date(final String xprice_date)
    {
        this.xprice_date = xprice_date;
    }

    /**
     * Null until setBadges is called.
     */
    public final ArrayList<Integer> getBadges()
    {
        return badges;
    }

    public final void setBadges(final ArrayList<Integer> badges)
    {
        this.badges = badges;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up here.
     */
    public final ArrayList<GiftThemeListModel> getList()
    {
        return list;
    }

    /**
     * Stores the reference without copying it.
     */
    public final void setList(final ArrayList<GiftThemeListModel> list)
    {
        this.list = list;
    }
}
