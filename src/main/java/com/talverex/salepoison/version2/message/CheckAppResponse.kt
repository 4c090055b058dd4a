/*
 * Holds the app check reply: a result code and invalid_pid.
 */
package com.talverex.salepoison.version2.message

data class CheckAppResponse(
        var result_code: Int = 0,
        var invalid_pid: String
) : ResponseMessage()
