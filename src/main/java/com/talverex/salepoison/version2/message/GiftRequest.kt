/*
 * Builds a paged request for gift content of a given type and theme, bounded by start and limit.
 */
package com.talverex.salepoison.version2.message

data class GiftRequest(private val type:Int, private val tema_sno:Int, private val start:Int, private val limit:Int) : RequestMessage() {

        override fun toQueryMap(): HashMap<String, Any> {
                // Along with the four constructor values, dv_type and is_promotion are always sent
                // as the fixed value 1.
                val ret = hashMapOf<String, Any>("type" to type,
                        "tema_sno" to tema_sno,
                        "start" to start,
                        "limit" to limit,
                        "dv_type" to 1,
                        "is_promotion" to 1)
                return ret
        }
}
