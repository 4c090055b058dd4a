/*
 * Response holding a result code, a device type and a nullable list of image entries with start
 * and end date strings.
 */
package com.talverex.salepoison.version2.message

data class SplashResponse(
        val result_code: Int,
        val dv_type: Int,
        val content: ArrayList<Content>?): ResponseMessage(){

    data class Content(
            val image: String,
            val start_date: String,
            val end_date: String
    )
}
