/*
 * Declares the two POST endpoints used for exam papers; each sends a JSON object as the request
 * body and gets back a typed model through a Retrofit Call.
 */
package com.e.shikharcoaching

import com.e.shikharcoaching.Model.Paper1Model
import com.e.shikharcoaching.Model.PapersubmitModel
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface NetWorkApi {
    @POST("api-get-questions")
    fun apigetquestion(@Body  jsonObject: JsonObject): Call<Paper1Model>

    @POST("api-view-taken-exam-solution")
    fun apimocktestquestion(@Body  jsonObject: JsonObject): Call<PapersubmitModel>
}
