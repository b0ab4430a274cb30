/*
 * Holds one video's id, title, link, banner image and its insert and upload times.
 */
package com.e.shikharcoaching.Model

import java.io.Serializable

data class RecentvideoModel (

        val video_id: String,
        val video_title: String,
        val video_link: String,
        val banner_image: String,
        val insert_date: String,
        val video_upload_time: String

) : Serializable
