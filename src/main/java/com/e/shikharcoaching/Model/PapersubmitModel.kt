/*
 * Carries a paper's status, overall time and solution list as one Serializable value.
 */
package com.e.shikharcoaching.Model

import java.io.Serializable

data class PapersubmitModel (

        var status: String?= null,
        var overalltime: String ?=null,
        var solutions: List<cat_submit_array> = emptyList() ) : Serializable
