/*
 * Describes one exam: its id, title, start and end dates and times, fee and two statuses, all kept
 * as strings.
 */
package com.e.shikharcoaching.Model

import java.io.Serializable

data class TestExamModel(
        val exam_id:String,
        val exam_title:String,
        val exam_start_date:String,
        val exam_ending_date :String,
        val exam_start_time :String,
        val  exam_ending_time :String,
        val exam_fee:String,
        val exam_status:String,
        val exam_taken_status:String):Serializable
