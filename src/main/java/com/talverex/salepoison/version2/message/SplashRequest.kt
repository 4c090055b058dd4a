/*
 * Builds a one-entry query map holding the device type under dv_type.
 */
package com.talverex.salepoison.version2.message

data class SplashRequest(var deviceType: Int) : RequestMessage(){

    override fun toQueryMap(): HashMap<String, Any> {
        val hashMap = hashMapOf<String, Any>(
                "dv_type" to deviceType
        )

        return hashMap
    }
}
