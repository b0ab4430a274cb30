/*
 * Holds one leaderboard row as strings; unlike its siblings, it is neither a data class nor
 * Serializable.
 */
package com.e.shikharcoaching.Model

class LeaderBoardModel(val student_id : String,val student_name : String,val percentage : String)
