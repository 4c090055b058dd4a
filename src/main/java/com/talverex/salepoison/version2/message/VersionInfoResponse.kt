/*
 * Models the JSON reply carrying app version data and shop settings, read with Gson. Only
 * result_code and ShortCut are mapped by annotation; every other property name is its JSON key
 * exactly, so renaming one changes the key it binds to.
 */
package com.talverex.salepoison.version2.message

import com.google.gson.annotations.SerializedName

/**
 * Extends ResponseMessage; cf_gift_menu_nm is its only nullable or defaulted property.
 */
data class VersionInfoResponse(
    @SerializedName("result_code")
    val resultCode: Int,
    val shop_kakao: String,
    val shop_info: String,
    val shop_url: String,
    val cart_url: String,
    val version_update: Int,
    val shop_vtype: String,
    val version_code: Int,
    val version_name: String,
    val shop_agree: String,
    val shop_personal: String,
    val shop_company: String,
    val shop_q_open: String,
    val jasonpay_shop_url: String,
    val rcnt: Int,
    val msg: String,
    val cf_xprice_title: String,
    val cf_ship_today: String,
    val cf_ship_today_ddln_image: String,
    val cf_ship_tomorrow: String,
    val cf_ship_tomorrow_title: String,
    val cf_oprice_title: String,
    val cf_ship_today_title: String,
    val cf_interestfree_image: String,
    val is_shiptoday: Boolean,
    val is_shiptomorrow: Boolean,
    val is_promotion: Boolean,
    val cf_gift_menu_dspl_yn: Boolean,
    val cf_gift_menu_nm: String? = "선물하기",
    val cf_consumer_satisfaction: String,
    val links: Links,
    val cf_vod_auto_play_yn: String,
    val cf_vod_glst_auto_play_yn: String,
    val cf_vod_gdtl_auto_play_yn: String,
    val cf_vod_rvew_auto_play_yn: String,
    val cf_psbr_list_auto_play_yn: String,
    val cf_psbr_dtl_auto_play_yn: String,
    val cf_main_twcl_dspl_yn: String,
    @SerializedName("ShortCut")
    val shortCut: ShortCut
) : ResponseMessage() {

    /**
     * All three values are strings, so days "14" is text; with every parameter defaulted, Kotlin
     * also generates a no-argument constructor.
     */
    data class ShortCut(
        val point: String = "0",
        val type: String = "0",
        val days: String = "14"
    )

    /**
     * The four URLs default to empty strings, likewise giving a no-argument constructor.
     */
    data class Links(
        val terms_url: String = "",
        val privacy_url: String = "",
        val prmt_url: String = "",
        val biz_url: String = ""
    )
}
