/*
 * Builds the banner query from the given mode, with is_promotion and is_gift always sent as 1.
 */
package com.talverex.salepoison.version2.message

import java.util.HashMap

data class BannerInfoRequest(var mode: String) : RequestMessage() {

    override fun toQueryMap(): HashMap<String, Any?> = hashMapOf(
            "mode" to mode,
            "is_promotion" to 1,
            "is_gift" to 1
    )
}
