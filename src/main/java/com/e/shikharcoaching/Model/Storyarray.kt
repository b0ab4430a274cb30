/*
 * Holds one story entry: user name, exam detail, profile image, story text and date.
 */
package com.e.shikharcoaching.Model

import java.io.Serializable

data class Storyarray
 (
        var user_name: String,
        var exam_detail: String,
        var profile_image: String,
        var story: String,
        var insert_date: String

) : Serializable
