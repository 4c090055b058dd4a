/*
 * Response carrying result text and code, plus a nullable sys_code.
 */
package com.talverex.salepoison.version2.message

data class SetCounselResponse(var result_msg: String,
                              var result_code: Int,
                              var sys_code: String? = ""):ResponseMessage()
