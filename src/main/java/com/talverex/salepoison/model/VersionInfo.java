/*
 * Parses the version and settings response into public fields: app version data, messages, shop
 * URLs and flags, counters, and a nested sitem object. Each top-level opt* read supplies a default
 * (0, "0" or empty) when the key is missing. The Collect and ShortCut blocks are read inside
 * try/catch, so a missing block sets each field to "0" or to "14" days. The fields taken from
 * sitem are filled only when sitem exists; otherwise they stay null, or 0 for bn_type.
 */
package com.talverex.salepoison.model;

import org.json.JSONObject;

public class VersionInfo {
    public int resultCode;
    public String no;
    public int versionCode;
    public int versionUpdate;
    public String versionName;
    public String introMsg;
    public String msg;
    public String type;
    public String timestamp;
    public String shopVType;
    public String shopUrl;
    public String cartUrl;
    public String shopInfo;
    public String shopKakao;	// 카카오톡으로 진입하게 하기
    public String shopAgree;	//동의하기 url
    public String shopPersonal;
    public String shopCompany;
    public int shopQopen;
    public String jasonpayShopUrl;
    public int rCnt;
    public int wCnt;
    public String mbName;
    public JSONObject sItem;

    public String collect_type;         // ['Collect'] -> ['type'] :: 직접산 새상품등록 설정
    public String collect_next_days;    // ['Collect'] -> ['days'] :: 직접산 새상품등록 설정
    public String collect_view_type;    // ['Collect'] -> ['point'] :: 직접산 새상품등록 타이틀

    public String shortcut_view_type;   // ['ShortCut'] -> ['point'] :: 타이틀바 - 등록/찜한/쪽지
    public String shortcut_type;        // ['ShortCut'] -> ['type'] :: 타이틀바 - 등록/찜한/쪽지
    public String shortcut_next_days;   // ['ShortCut'] -> ['days'] :: 타이틀바 - 등록/찜한/쪽지

    public int bn_type;
    public String bn_image;
    public String idx;
    public String cate_no;
    public String link;
    public String special_idx;
    public String typego;

    public VersionInfo(){}

    public VersionInfo(JSONObject json) {
        resultCode 		= json.optInt("result_code", 0);
        no				= json.optString("no", "0");
        versionCode 	= json.optInt("version_code", 0);
        versionUpdate 	= json.optInt("version_update", 0);
        versionName 	= json.optString("version_name", "");
        introMsg 		= json.optString("intro_msg", "");
        msg 			= json.optString("msg", "");
        // optString without a fallback still yields an empty string for a missing key.
        type 			= json.optString("type");
        timestamp 		= json.optString("timestamp", "");
        shopVType 		= json.optString("shop_vtype", "0");
        shopUrl 		= json.optString("shop_url", "");
        cartUrl 		= json.optString("cart_url", "");
        shopInfo 		= json.optString("shop_info", "");
        shopKakao 		= json.optString("shop_kakao", "");
        shopAgree 		= json.optString("shop_agree", "");
        shopPersonal 	= json.optString("shop_personal", "");
        shopCompany 	= json.optString("shop_company", "");
        shopQopen 		= json.optInt("shop_q_open", 0);
        jasonpayShopUrl = json.optString("jasonpay_shop_url", "");
        rCnt 			= json.optInt("rcnt", 0);
        wCnt 			= json.optInt("wcnt", 0);
        mbName 			= json.optString("mb_name", "");
        // optJSONObject gives null when sitem is missing or is not an object, which skips the
        // block at the end.
        sItem 			= json.optJSONObject("sitem");

        try {
            // A missing or non-object Collect makes collectObject null. The next call then throws
            // NullPointerException, and the catch sets the same defaults that the opt fallbacks
            // use.
            JSONObject collectObject = json.optJSONObject("Collect");
            collect_type = collectObject.optString("type", "0");
            collect_next_days = collectObject.optString("days", "14");
            collect_view_type = collectObject.optString("point", "0");
        } catch (Exception e) {
            collect_type = "0";
            collect_next_days = "14";
            collect_view_type = "0";
        }

        try {
            // Same scheme as Collect: a missing ShortCut block falls back to "0", "0" and "14".
            JSONObject shortCutObject = json.optJSONObject("ShortCut");
            shortcut_view_type = shortCutObject.optString("point", "0");
            shortcut_type = shortCutObject.optString("type", "0");
            shortcut_next_days = shortCutObject.optString("days", "14");
        } catch (Exception e) {
            shortcut_view_type = "0";
            shortcut_type = "0";
            shortcut_next_days = "14";
        }

        if (sItem != null) {
            // Inside sitem a missing bn_type gives -1 and missing strings give null, unlike the
            // empty-string defaults used above.
            bn_type 		= sItem.optInt("bn_type", -1);
            bn_image 		= sItem.optString("bn_image", null);
            idx 			= sItem.optString("idx", null);
            cate_no 		= sItem.optString("cate_no", null);
            link 			= sItem.optString("link", null);
            special_idx 	= sItem.optString("special_idx", null);
            typego 			= sItem.optString("typego", null);
        }
    }
}
