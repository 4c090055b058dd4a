/*
 * Response that pairs a result code with a category list and a gift theme list, both required at
 * construction.
 */
package com.talverex.salepoison.version2.message

import com.talverex.salepoison.version2.ViewModel.CategoryArrayModel
import com.talverex.salepoison.version2.ViewModel.GiftThemeListModel

data class GetCategoryResponse(
        val result_code : Int,
        val category_array : ArrayList<CategoryArrayModel>,
        val gift_tema : ArrayList<GiftThemeListModel>)
    : ResponseMessage()
