/*
 * Pairs a sub-category name and id with subcatdata items, defaulting to an empty list.
 */
package com.e.shikharcoaching.Model

import java.io.Serializable

data class result(
    var sub_cat_name : String,
    var sub_category_id : String,
    var sub_cat_data: List<subcatdata> = listOf(),
    ) : Serializable {
}
