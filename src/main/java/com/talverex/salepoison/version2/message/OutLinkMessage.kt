/*
 * Serializable link descriptor in which only outLinkType is required; idx and promotion_idx
 * default to -1.
 */
package com.talverex.salepoison.version2.message

import java.io.Serializable

data class OutLinkMessage(
    val outLinkType: Int,
    val idx: Int = -1,
    val special_idx: String? = null,
    val key: String? = null,
    val atype: String? = null,
    val po_type: String? = null,
    val mode: String? = "",
    val gubun: String? = "",
    val post: String? = "",
    val code: String? = "",
    val promotion_idx: Int = -1,
    val cate: String? = "",
    val sort: String? = ""
) : Serializable {
    companion object {
        /**
         * A fixed serialVersionUID lets serialized instances keep deserializing for as long as
         * this value stays unchanged.
         */
        private const val serialVersionUID: Long = -113
    }
}
