/*
 * Collects a phone number, checks it locally and asks the server to send an OTP for it before
 * opening the OTP screen. A tap on the button hides the keyboard and runs the length checks, and
 * only then calls apiotpsent, which posts the number with the app key through Retrofit. The
 * asynchronous callback parses the reply. It either forwards the returned otp and the number to
 * Otpforgotscreen or shows the server's message or an HTTP error text. One progress dialog, built
 * in onCreate, is shown when a request starts and dismissed on each outcome.
 */
package com.e.shikharcoaching

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.e.bitcoin.Utitly.Progressbar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class Forgotpassword : AppCompatActivity() {
    lateinit var pDialog: ProgressDialog
    lateinit var mainrelay: RelativeLayout
    lateinit var edtphone: EditText
    lateinit var login: AppCompatButton
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The dialog is built once here and kept hidden; apiotpsent shows it for each request and
        // every callback branch dismisses it.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        edtphone = findViewById(R.id.edtphone)
        mainrelay = findViewById(R.id.mainrelay)
        login = findViewById(R.id.login)

        login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideKeyboard()
                // Length is counted on the raw text, before the trim applied when sending, so
                // spaces count toward the minimum of 10; for example "98765 4321" has 10
                // characters and passes.
                if (edtphone.text.length == 0) {
                    Snackbar.make(mainrelay, R.string.errorPhone, Snackbar.LENGTH_SHORT).show()
                } else if (edtphone.text.length < 10) {
                    Snackbar.make(mainrelay, R.string.errorPhoneLength, Snackbar.LENGTH_SHORT).show()
                } else {
                    apiotpsent(edtphone.text.toString().trim())
                }
            }
        })
    }

    fun apiotpsent(mobilenumber: String) {
        // When no network is reported, no request is made and only the offline Snackbar is shown.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            // Gson's JsonObject forms the request body, while the reply is later converted to a
            // string and re-parsed with org.json.
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            jsonObject.addProperty("mobile", mobilenumber)
            AppUtils.getService().apiotpsent(jsonObject)
                .enqueue(object : retrofit2.Callback<JsonObject> {
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@Forgotpassword, t.message, Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        if (response.isSuccessful) {
                            val res: String = response.body()!!.toString()
                            val jsonObject = JSONObject(res)
                            // org.json's getString coerces non-string values, so both a JSON
                            // boolean true and the string "true" match the check below.
                            val status = jsonObject.getString("status")
                            if (status == "true") {
                                pDialog.dismiss()
                                val intent = Intent(this@Forgotpassword, Otpforgotscreen::class.java)
                                // The mobile extra is the trimmed number that was sent, not the
                                // raw field text.
                                intent.putExtra("otp", jsonObject.getString("otp"))
                                intent.putExtra("mobile", mobilenumber.toString())
                                startActivity(intent)
                                overridePendingTransition(R.anim.fadein,R.anim.fadeout)
                            } else {
                                // Any status other than "true" lands here and shows the server's
                                // msg text.
                                pDialog.dismiss()
                                Snackbar.make(
                                    mainrelay,
                                    jsonObject.getString("msg"),
                                    Snackbar.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            pDialog.dismiss()
                            // For non-2xx replies, code 500 gets a short message and every other
                            // code gets the generic one.
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@Forgotpassword,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@Forgotpassword,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                    }
                })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // currentFocus is null when no view has focus, and the flag 0 asks for no special hide
        // conditions.
        imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
    }

}
