/*
 * Holds one question record as plain strings: its text and image, four options with images, the
 * correct and user answers, plus state and level fields.
 */
package com.e.shikharcoaching.Model

import java.io.Serializable

/**
 * Every property is a non-null String with no default, so callers must supply all eighteen;
 * Serializable lets instances pass through Java object serialization.
 */
data class cat_submit_array(
    var question_id: String,
    var question_title: String,
    var question_img: String,
    var option_a: String,
    var option_a_img: String,
    var option_b: String,
    var option_b_img: String,
    var option_c: String,
    var option_c_img: String,
    var option_d: String,
    var option_d_img: String,
    var correct_answer: String,
    var user_answer: String,
    var seen:String,
    var report:String,
    var fav:String,
    var question_level: String,
var    question_no: String
) : Serializable
