/*
 * Builds a JSON request body for an exam and fetches its question paper asynchronously through
 * NetWorkApi, passing the outcome to a caller-supplied OnProductData. getProduct fills the shared
 * internalObject and has to run before getProducts, which sends whatever that object holds at the
 * time of the call.
 */
package com.lorvetro.studyappdemo

import android.util.Log
import com.e.shikharcoaching.Model.Paper1Model
import com.e.shikharcoaching.NetWorkApi
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DataRepository(val netWorkApi: NetWorkApi) {

    /**
     * Kept across calls; addProperty on an existing key replaces its value, so a second getProduct
     * call overwrites app_key and exam_id instead of adding duplicates.
     */
    val internalObject = JsonObject()

    fun getProduct(testid: String) {
        Log.e("testid", " 1          $testid")
        internalObject.addProperty("app_key", AppUtils.apiKey)
        internalObject.addProperty("exam_id", testid)
    }

    fun getProducts(onProductData: OnProductData) {
        Log.e("check", "         $internalObject")
        netWorkApi.apigetquestion(internalObject).enqueue(object : Callback<Paper1Model> {
            override fun onResponse(call: Call<Paper1Model>, response: Response<Paper1Model>) {
                // isSuccessful means a 2xx status; any other status, such as 404, goes to
                // onFailure, as do transport errors in the callback below.
                if (response.isSuccessful) {
                    onProductData.onSuccess(response.body() as Paper1Model)
                    Log.e("check", "check111      ${response.body()}")
                } else {
                    onProductData.onFailure()
                    Log.e("check", "check2222      $response")
                }
            }

            override fun onFailure(call: Call<Paper1Model>, t: Throwable) {
                onProductData.onFailure()
                Log.e("check", "    check 33     ${t.message}")
            }
        })
    }

    interface OnProductData {
        fun onSuccess(data: Paper1Model)
        fun onFailure()
    }

}
