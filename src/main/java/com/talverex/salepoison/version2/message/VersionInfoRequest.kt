/*
 * Sends uid and dv_type as a query map. By default, uid is read from GlobalData at each
 * construction and dv_type is 1.
 */
package com.talverex.salepoison.version2.message

import com.talverex.salepoison.version2.GlobalData

data class VersionInfoRequest(private val uid: String = GlobalData.getInstance().uid,
                              private val deviceType: Int = 1) : RequestMessage(){

    override fun toQueryMap(): HashMap<String, Any> {
        return hashMapOf("uid" to uid,
                "dv_type" to deviceType)
    }
}
