package com.lorvetro.kotlinamritlife.NetworkCall

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.inputmethod.InputMethodManager

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AppUtils  {
    companion object {

        /**
         * A Retrofit base URL must end in "/". The system property api.base.url, when set, replaces it.
         */
        var BaseUrl = System.getProperty("api.base.url") ?: "https://coaching-api.example/"
        val appkey:String = "YOUR_APP_KEY"
        @get:JvmName("apiKeyValue") val apiKey: String get() = appkey

        fun isNetworkAvalilable(context: Context) : Boolean {
            val connectivityManager : ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netWorkInfo  : NetworkInfo? = connectivityManager.activeNetworkInfo
            // activeNetworkInfo is null when there is no default network. Being connected does not
            // prove the server is reachable.
            return netWorkInfo != null && netWorkInfo.isConnected
        }

         /**
          * All calls share this one client and its connection pool. Timeouts are 20 s for connect
          * and write and 30 s for read.
          */
         val okHttpClient: OkHttpClient = OkHttpClient.Builder()
                .connectTimeout((20),TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout((30),TimeUnit.SECONDS)
                .build()

        fun retrofit() : Retrofit {
            return Retrofit.Builder()
                    .baseUrl(BaseUrl).client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
        }

         /**
          * This is built once, on first access to the companion. Changing BaseUrl later reaches
          * only new retrofit() calls, not this service.
          */
         @get:JvmName("serviceInstance") val service = AppUtils.retrofit().create(ApiList::class.java)

        fun getService(): ApiList = service

        fun hideKeyboard(activity: Activity) {
            val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            //Find the currently focused view, so we can grab the correct window token from it.
            var view = activity.currentFocus
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = View(activity)
            }
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        fun getApiKey():String {
            return appkey
        }
    }

}
