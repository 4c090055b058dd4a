/*
 * Plain data holder with public fields and no behaviour. Most values are Strings, but idx,
 * priority, importance and icnt are ints that default to 0, and item is an untyped Object that
 * callers must cast.
 */
package com.talverex.salepoison.version2.message;

public class FcmMessage
{
    public String mode;
    public String title;
    public String message;
    public String adMessage;
    public String img_url;
    public String img_ur2;
    public String arm;
    public String url;
    public String typego;
    public int idx;
    public String cate_no;
    public String sort;
    public int priority;
    public String group;
    public String groupName;
    public String key;
    public Object item;
    public int importance;
    public String status;
    public String ecnt;
    public String rcnt;
    public int icnt;
    public String wcnt;
    public String po_type;
    public String ps_idx;
    public String special_idx;
}
