/*
 * Declares KYC POST calls that each send a Gson JsonObject body and return the raw JSON reply,
 * with paths relative to the base URL.
 */
package com.e.shikharcoaching.networkcall;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IGoogleApi {

    @POST("api-kyc-doc-status")
    Call<JsonObject> apikycdocstatus(@Body JsonObject jsonObject);

    @POST("api-kyc-final-submit")
    Call<JsonObject> apikycfinalsubmit(@Body JsonObject jsonObject);

}
