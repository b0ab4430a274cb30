/*
 * Lets a signed-in user send an enquiry. onCreate fills the name, mobile and email fields from the
 * "MyPrf" shared preferences and locks them. The button checks the enquiry text before calling
 * apisubmitcontactus, which posts the stored profile values and the trimmed enquiry to the service
 * from AppUtils. The outcome is shown in a Snackbar or Toast, and the enquiry is cleared only when
 * the server answers with status "true". The progress dialog is shown for the request and
 * dismissed in each branch of the reply and failure handlers.
 */
package com.e.shikharcoaching

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.e.bitcoin.Utitly.Progressbar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Contactus : AppCompatActivity() {
    lateinit var imgback : ImageView
    lateinit var edtname : EditText
    lateinit var edtmobile: EditText
    lateinit var edtemail: EditText
    lateinit var edtenquiry: EditText
    lateinit var btnnext: AppCompatButton
    lateinit var mainrelay : LinearLayout
    /**
     * These profile values are read in onCreate and sent in the request as they are, not re-read
     * from the fields.
     */
    var userid: String? = ""
    var mobile: String? = ""
    var email: String? = ""
    var username: String? = ""
    /**
     * Created once in onCreate and reused for every submission.
     */
    lateinit var pDialog: ProgressDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contactus)
        mainrelay = findViewById(R.id.mainrelay)
        edtemail = findViewById(R.id.edtemail)
        edtname = findViewById(R.id.edtname)
        edtmobile = findViewById(R.id.edtmobile)
        edtenquiry = findViewById(R.id.edtenquiry)
        btnnext = findViewById(R.id.btnnext)
        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
        pDialog = Progressbar.progressDialog(this)
        // Dismissed right after creation so no dialog is visible until a request starts.
        pDialog.dismiss()

        // A key missing from "MyPrf" yields null, so the fields and the request values can be
        // null.
        val sharedpreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedpreferences.getString("user_id", null)
        username = sharedpreferences.getString("user_name", null)
        mobile = sharedpreferences.getString("mobile", null)
        email = sharedpreferences.getString("email", null)
        edtname.setText(username)
        edtmobile.setText(mobile)
        edtemail.setText(email)
        // Disabled because the request sends the preference values, not the field text, so any
        // edits here would be ignored.
        edtname.isEnabled = false
        edtmobile.isEnabled = false
        edtemail.isEnabled = false

        btnnext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Because the text is trimmed, an enquiry of only spaces such as "   " has length
                // 0 and is rejected before any network call.
                if (edtenquiry.text.trim().length == 0) {
                    Snackbar.make(mainrelay, "Please enter your enquiry message", Snackbar.LENGTH_SHORT)
                        .show()
                } else {
                    apisubmitcontactus()
                }
            }
        })
    }

    fun apisubmitcontactus() {
        // This is checked before the dialog is shown, so with no connection only the no-internet
        // Snackbar appears.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()

            val params = JsonObject()
            params.addProperty("app_key", AppUtils.apiKey)
            // Gson stores a null value as JSON null, so a missing preference is sent as null
            // rather than left out.
            params.addProperty("user_id", userid)
            params.addProperty("user_name", username)
            params.addProperty("mobile", mobile)
            params.addProperty("email", email)
            params.addProperty("enquiry", edtenquiry.text.toString().trim())

            Log.e("internalObject", "res     " + params)
            // enqueue runs the call asynchronously, and Retrofit on Android delivers both
            // callbacks on the main thread, which is why they update views directly.
            AppUtils.getService().apisubmitcontactus(params).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        //Convert the object to String
                        val res = response.body()!!.toString()
                        val jsonObject = JSONObject(res)
                        val status = jsonObject.getString("status")
                        // Only the exact string "true" counts as success and clears the enquiry.
                        // Any other status shows the server's msg and keeps the text so the user
                        // can send it again.
                        if (status == "true") {
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                            edtenquiry.getText().clear()
                        } else {
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }

                    } else {
                        pDialog.dismiss()
                        // HTTP 500 gets its own message, and every other non-2xx code, for example
                        // 404, gets the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Contactus,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@Contactus,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Covers transport errors such as timeouts, and shows the throwable's message as
                // it is.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Contactus, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }


}
