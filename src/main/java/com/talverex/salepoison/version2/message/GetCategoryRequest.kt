/*
 * Request with no parameters, so its query map is always empty.
 */
package com.talverex.salepoison.version2.message

data class GetCategoryRequest(val dummy : String = "") : RequestMessage() {
    override fun toQueryMap(): HashMap<String, Any> {
        val ret = HashMap<String, Any>()
        return ret
    }
}
