/*
 * Holds one course's id, name, banner image and exam total, all kept as strings.
 */
package com.e.shikharcoaching.Model

import java.io.Serializable

data class CategoryExamModel(val course_id : String, val course_name : String,val banner_image : String,val total_exam : String ) : Serializable
