/*
 * Holds one category's id, name and icon, all as strings and Serializable.
 */
package com.e.shikharcoaching.Model

import java.io.Serializable

data class HomeCategoryModel(val category_id : String ,val category_name : String,val category_icon : String) : Serializable
