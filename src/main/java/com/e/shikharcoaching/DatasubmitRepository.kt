/*
 * Requests mock-test data in two steps that share the internalObject body. getProduct fills it
 * with the app key, exam id and user id, then getProducts sends it through apimocktestquestion and
 * hands the result to an OnProductData listener. getProduct must run first, or the request goes
 * out as an empty JSON object.
 */
package com.e.shikharcoaching

import android.util.Log

import com.e.shikharcoaching.Model.PapersubmitModel
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DatasubmitRepository(val netWorkApi: NetWorkApi) {

    /**
     * Kept across calls, so a later getProduct replaces the same three keys rather than adding new
     * ones.
     */
    val internalObject = JsonObject()
    fun getProduct(testid:String,userid:String) {
        Log.e("testid", " 1          " + testid)
        internalObject.addProperty("app_key", AppUtils.apiKey)
        internalObject.addProperty("exam_id", testid)
        internalObject.addProperty("user_id", userid)
        }

    fun getProducts(onProductData: OnProductData) {

        Log.e("check", "         " + internalObject)
        netWorkApi.apimocktestquestion(internalObject)
            .enqueue(object : Callback<PapersubmitModel> {
                override fun onFailure(call: Call<PapersubmitModel>, t: Throwable) {
                    onProductData.onFailure()
                    Log.e("check", "    check 33     " + t.message)
                }

                override fun onResponse(
                    call: Call<PapersubmitModel>,
                    response: Response<PapersubmitModel>
                ) {
                    // A non-2xx response is logged and reported as a failure.
                    if (response.isSuccessful) {
                        onProductData.onSuccess(response.body() as PapersubmitModel)
                        Log.e("check", "check111      " + response.body())
                    } else {
                        onProductData.onFailure()

                        Log.e("check", "check2222      " + response)
                    }
                }

            })
    }

    /**
     * Network errors and non-2xx replies both reach onFailure, which carries no error detail, so
     * callers cannot tell them apart.
     */
    interface OnProductData {
        fun onSuccess(data: PapersubmitModel)
        fun onFailure()
    }
}
