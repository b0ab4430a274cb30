package com.e.shikharcoaching.Model

import java.io.Serializable

/**
 * Serializable requires every field to stay serializable; all of them are Strings.
 */
data class VideoModel(val video_id:String,
                      val video_title: String,
                      val video_link: String,
                      val banner_image: String,
                      val insert_date: String,
                      val video_upload_time: String): Serializable {
}
