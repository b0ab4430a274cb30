/*
 * Holds one study material's id, title and banner image as Strings.
 */
package com.e.shikharcoaching.Model

import java.io.Serializable

data class subcatdata(
    var study_material_id:String,
    var study_material_title:String,
    var banner_image:String,
) : Serializable
{
}
