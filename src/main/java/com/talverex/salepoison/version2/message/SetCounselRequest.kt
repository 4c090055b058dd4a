/*
 * Builds a counsel submission request from contact details, message content, a category and an
 * agreement flag.
 */
package com.talverex.salepoison.version2.message

import com.talverex.salepoison.version2.GlobalData

data class SetCounselRequest(private val name : String,
                             private val phone : String,
                             private val content : String,
                             private val email : String,
                             private val csCate : String,
                             private val piu_agmn_yn : String)
                : RequestMessage() {
    override fun toQueryMap(): HashMap<String, Any> {
        // The uid is read from the GlobalData singleton when the map is built, not when the
        // request is created. csCate is sent under the key cs_cate, and dv_type and date are fixed
        // values sent with every request.
        val ret = hashMapOf<String, Any>(
            "uid" to GlobalData.getInstance().uid,
            "name" to name,
            "phone" to phone,
            "content" to content,
            "email" to email,
            "cs_cate" to csCate,
            "piu_agmn_yn" to piu_agmn_yn,
            "dv_type" to 1,
            "date" to "2020-06-25"
        )
        return ret
    }
}
