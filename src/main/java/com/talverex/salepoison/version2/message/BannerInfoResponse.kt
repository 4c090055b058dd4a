/*
 * Holds a banner reply parsed with Gson, where result_code and item_idx are mapped by
 * SerializedName; each Content entry carries one banner's type, image and linked item index.
 */
package com.talverex.salepoison.version2.message

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BannerInfoResponse(
        @SerializedName("result_code") val resultCode: Int,
        val mode: String,
        val interval : Int =0 ,
        val is_auto: Boolean = false,
        val content: ArrayList<Content>
) : ResponseMessage(), Serializable {

    data class Content(
            val idx: Int,
            val type: String,
            val image: String,
            @SerializedName("item_idx") val itemIdx: Int
    ) : Serializable

}
