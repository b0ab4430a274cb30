/*
 * Lets a signed-in user change their password. The screen collects the old, new and confirm
 * entries, checks them on the device, then posts them with the stored user id through a Retrofit
 * call. onCreate must finish wiring the views, the progress dialog and userid before the submit
 * listener can call apichangepassword, which relies on all three. The request runs asynchronously,
 * and each branch of its callback dismisses the progress dialog. It then either opens Home when
 * the status is "true" or shows the server's message or an error toast.
 */
package com.e.shikharcoaching

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.e.bitcoin.Utitly.Progressbar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Changenewpassword : AppCompatActivity() {
    lateinit var imgback:ImageView
    lateinit var mainrelay: RelativeLayout
    lateinit var edtconfirmpassword: ShowHidePasswordEditText
    lateinit var edtpassword: ShowHidePasswordEditText
    lateinit var edtoldpassword: ShowHidePasswordEditText
    lateinit var btnsubmit: AppCompatButton
    lateinit var pDialog: ProgressDialog
    var mobilenumber: String? = ""
    /**
     * Filled from the "user_id" key of the "MyPrf" preferences in onCreate. If that key is absent
     * it stays null, and the request's user_id property carries that null.
     */
    var userid:String?=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_changenewpassword)

        imgback=findViewById(R.id.imgback)
        imgback.setOnClickListener {
            onBackPressed()
        }
        mainrelay = findViewById(R.id.mainrelay)
        edtconfirmpassword = findViewById(R.id.edtconfirmpassword)
        edtpassword = findViewById(R.id.edtpassword)
        edtoldpassword = findViewById(R.id.edtoldpassword)
        btnsubmit = findViewById(R.id.btnsubmit)
        // The dialog is created once and dismissed at once, so it starts hidden and is shown only
        // while a request is in flight.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        val pref: SharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = pref.getString("user_id", null)

        mobilenumber = intent.getStringExtra("mobile")
        btnsubmit.setOnClickListener {
            hideKeyboard()
            // The checks run in order, and the first failing one shows its snackbar and stops. For
            // example, old "abcde", new "12345" and confirm "12346" pass the first five checks and
            // end at "Password Not matching".
            if (edtoldpassword.text.length == 0) {
                Snackbar.make(mainrelay, "Please enter your old password ", Snackbar.LENGTH_SHORT)
                        .show()
            } else if (edtoldpassword.length() < 5) {
                Snackbar.make(mainrelay, "Old password must be of atleast 5 characters length", Snackbar.LENGTH_SHORT)
                        .show()

            }else if (edtpassword.text.length == 0) {
                Snackbar.make(mainrelay, "Please enter your new password ", Snackbar.LENGTH_SHORT)
                        .show()
            } else if (edtpassword.length() < 5) {
                Snackbar.make(mainrelay, "New password must be of atleast 5 characters length", Snackbar.LENGTH_SHORT)
                        .show()

            }else if (edtconfirmpassword.text.length == 0) {
                Snackbar.make(mainrelay, "Please enter your confirm password", Snackbar.LENGTH_SHORT)
                        .show()
            } else if (edtpassword.text.toString() != edtconfirmpassword.text.toString()) {
                Snackbar.make(mainrelay, "Password Not matching", Snackbar.LENGTH_SHORT)
                        .show()
            } else {
                // Reached only when every check passes. Both values are trimmed before sending,
                // and the confirm entry is not sent.
                apichangepassword(edtoldpassword.text.toString().trim(), edtpassword.text.toString().trim())
            }
        }
    }

    private fun hideKeyboard() {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // If no view has focus, currentFocus is null and a null token is passed.
        manager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
    }

    fun apichangepassword(oldpassword: String, password: String) {
        // With no network the dialog is never shown and no request is built, so the else branch
        // only reports the missing connection.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            // The request body holds four properties: app_key from AppUtils, old_pass, user_id and
            // new_pass.
            var jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("old_pass",oldpassword)
            jsonObject.addProperty("user_id", userid)
            jsonObject.addProperty("new_pass", password)


            val call: Call<JsonObject> = AppUtils.getService().apichangepassword(jsonObject)

            call.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        var strresponse: String = response.body()!!.toString()
                        // The Gson body is turned into text and parsed again with org.json to read
                        // its "status" and "msg" fields.
                        var jsonObject = JSONObject(strresponse)
                        // Status is compared as the string "true", and any other value falls
                        // through to the branch that shows the server's message.
                        if (jsonObject.getString("status") == "true") {
                            pDialog.dismiss()
                            val intent = Intent(this@Changenewpassword, Home::class.java)
                            startActivity(intent)
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                            // The server's "msg" is shown on this screen's layout just after Home
                            // is started.
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT)
                                    .show()

                        } else {
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT)
                                    .show()

                        }
                    } else {
                        pDialog.dismiss()
                        // For a response outside the 2xx range, code 500 gets its own toast, and
                        // any other code gets the generic message.
                        if (response.code() == 500) {
                            Toast.makeText(this@Changenewpassword, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Changenewpassword, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // Runs when the call itself fails, for example on a lost connection or an
                // unreadable response. The throwable's message is shown as the toast text.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Changenewpassword, t.message, Toast.LENGTH_SHORT).show()

                }

            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT)
                    .show()
        }
    }
}
