/*
 * Wraps a result list and a status, defaulting to an empty list and null.
 */
package com.e.shikharcoaching.Model

import java.io.Serializable

data class PapersModel(var result: List<result> = emptyList(), var status: String? = null) : Serializable
