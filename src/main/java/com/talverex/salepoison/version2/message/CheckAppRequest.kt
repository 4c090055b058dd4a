/*
 * Builds the app check query from device and app fields given by the caller, plus uid and pid read
 * from the GlobalData singleton.
 */
package com.talverex.salepoison.version2.message

import com.talverex.salepoison.version2.GlobalData
import java.util.HashMap

data class CheckAppRequest(
        private val service: String,
        private val maker: String,
        private val model: String,
        private val version: String,
        private val mode: String? = "",
        private val gubun: String? = "",
        private val post: String? = "",
        private val code: String? = ""
) : RequestMessage() {

    /**
     * uid and pid are read each time this runs, not at construction; null optional fields become
     * empty strings so every key is present, and new and dv_type are fixed at 1.
     */
    override fun toQueryMap(): HashMap<String, Any?> = hashMapOf(
            "uid" to GlobalData.getInstance().uid,
            "new" to 1,
            "service" to this@CheckAppRequest.service,
            "maker" to this@CheckAppRequest.maker,
            "model" to this@CheckAppRequest.model,
            "pid" to GlobalData.getInstance().pid,
            "version" to this@CheckAppRequest.version,
            "mode" to (this@CheckAppRequest.mode ?: ""),
            "gubun" to (this@CheckAppRequest.gubun ?: ""),
            "post" to (this@CheckAppRequest.post ?: ""),
            "code" to (this@CheckAppRequest.code ?: ""),
            "dv_type" to 1
    )
}
