/*
 * Holds one live video's id, title, link, date, time, banner and countdown, all as plain strings.
 */
package com.e.shikharcoaching.Model

import java.io.Serializable

data class LivideoModel(val live_video_id: String,val video_title: String,val live_video_link: String,val video_live_date: String, val videos_live_time: String,val banner_image: String,val countdown: String): Serializable
