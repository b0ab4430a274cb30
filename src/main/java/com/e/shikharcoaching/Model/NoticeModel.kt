/*
 * Holds one notification's id, title and date as strings, and is Serializable.
 */
package com.e.shikharcoaching.Model

import java.io.Serializable

data class NoticeModel(val notification_id : String,val notification_titile : String,val notification_date: String) :
    Serializable
