/*
 * Wraps the caller's pid, mid and uid into a query map, each under its own name, with no other
 * keys.
 */
package com.talverex.salepoison.version2.message

import java.util.HashMap

data class CheckGcmRequest(
        private val pid: String,
        private val mid: String,
        private val uid: String
) : RequestMessage() {

    override fun toQueryMap(): HashMap<String, Any?> = hashMapOf(
            "pid" to this@CheckGcmRequest.pid,
            "mid" to this@CheckGcmRequest.mid,
            "uid" to this@CheckGcmRequest.uid
    )
}
