/*
 * Declares the backend endpoints as a Retrofit interface, and Retrofit turns each method into an
 * HTTP POST to the base URL plus the annotation's relative path. Every method except the last
 * sends a Gson JsonObject as the JSON body and returns an unstarted Call<JsonObject>. Callers
 * therefore build the request fields themselves and run the call with execute or enqueue. The last
 * method sends a multipart form with five text parts and two file parts.
 */
package com.lorvetro.kotlinamritlife.NetworkCall

import com.google.gson.JsonObject

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Instances come from Retrofit.create. The JsonObject results are untyped, so each caller reads
 * response fields by name.
 */
interface ApiList {

    /**
     * The relative path has no leading slash, so Retrofit resolves it under the base URL's path. A
     * leading slash would resolve it against the host root instead.
     */
    @POST("api-debit-exam-fees")
    fun apidebitexamfees(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-forgot-password")
    fun apiforgotpassword(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-get-category")
    fun apigetcategory(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-get-subcategory")
    fun apigetcategorysubcategory(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-get-course")
    fun apigetcourse(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-get-detail-study-material")
    fun apigetdetailstudymaterial(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-get-district")
    fun apigetdistrict(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-get-exams-list")
    fun apigetexamslist(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-get-gallery-images")
    fun apigetgalleryimages(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-get-notice-list")
    fun apigetnoticelist(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-get-recent-or-live-videos-list")
    fun apigetrecentorlivevideoslist(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-get-state")
    fun apigetstate(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-get-sub-course")
    fun apigetsubcourse(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-get-success-storys")
    fun apigetsuccessstorys(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-get-view-exams-details")
    fun apigetviewexamsdetails(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-module-list")
    fun apimodulelist(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-otp-sent")
    fun apiotpsent(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-user-registration")
    fun apiregistration(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-resend-otp")
    fun apiresendotp(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-students-exam-result")
    fun apistudentsexamresult(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-submit-contact-us")
    fun apisubmitcontactus(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-submit-user-answers")
    fun apisubmituseranswers(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-update-user-wallet-balance")
    fun apiupdateuserwalletbalance(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-user-login")
    fun apiuserlogin(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-user-wallet-balance")
    fun apiuserwalletbalance(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-video-module-list")
    fun apivideomodulelist(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-view-notice-details")
    fun apiviewnoticedetails(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-view-wallet-transaction-history")
    fun apiviewwallettransactionhistory(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-wallet-transaction-history")
    fun apiwallettransactionhistory(@Body jsonObject: JsonObject): Call<JsonObject>

    /**
     * The method name differs from its path: it posts to the mobile-check endpoint, so map calls
     * to endpoints by path rather than by name.
     */
    @POST("api-check-mobile")
    fun checklogin(@Body jsonObject: JsonObject): Call<JsonObject>

    @POST("api-change-password")
    fun apichangepassword(@Body jsonObject: JsonObject): Call<JsonObject>

    @Multipart
    @POST("api-kyc-doc-submit")
    fun editdoubt(@Part("app_key") app_key: RequestBody,
                  @Part("user_id") user_id: RequestBody,
                  @Part("document_id") document_id: RequestBody,
                  @Part("doc_type") doc_type: RequestBody,
                  @Part("doc_number") doc_number: RequestBody,
                  @Part files: MultipartBody.Part,
                  @Part files1: MultipartBody.Part
    ): Call<JsonObject>

}
