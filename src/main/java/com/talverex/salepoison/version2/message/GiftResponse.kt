/*
 * Response holding one page of gift content, with its start and end bounds, theme number and gift
 * flag.
 */
package com.talverex.salepoison.version2.message

data class GiftResponse(var result_code: Int,
                        var start: Int,
                        var end: Int,
                        var tema_sno: Int,
                        var is_gift: Boolean,
                        var contents: ArrayList<GiftContentMessage>)
    : ResponseMessage()
