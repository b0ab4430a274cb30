/*
 * Models one question record as eighteen mutable String fields, including four text options, their
 * images and the correct answer; implementing Serializable lets an instance be passed whole.
 */
package com.e.shikharcoaching.Model

import java.io.Serializable

data class questions(
    var question_id: String,
    var question_title: String,
    var question_img: String,
    var option_a_img: String,
    var option_b_img: String,
    var option_c_img: String,
    var option_d_img: String,
    var option_a: String,
    var option_b: String,
    var option_c: String,
    var option_d: String,
    var correct_answer: String,
    var question_level: String,
    var question_no: String,
    var user_ans: String,
    var seen: String,
    var report: String,
    var fav: String,
) : Serializable

{
}
