/*
 * Response carrying only an integer result code, which defaults to zero.
 */
package com.talverex.salepoison.version2.message

data class CheckGcmResponse(var result_code:Int = 0) : ResponseMessage() {

}
