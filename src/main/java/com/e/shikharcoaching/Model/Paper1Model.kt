/*
 * Holds an exam paper's settings and its question list; every field is a var with a default, so an
 * instance can be built with no arguments and filled in later.
 */
package com.e.shikharcoaching.Model

import java.io.Serializable

/**
 * Counts and marks are nullable strings, so any arithmetic needs a null check and parsing first.
 */
data class Paper1Model(var status : String? =null,var time : String? = null, var no_of_question : String? = null, var marks_per_question : String? = null,var total_exam_marks : String? = null,var negative_marks_per_ques : String? = null,var questions : List<questions>  = emptyList()) : Serializable
