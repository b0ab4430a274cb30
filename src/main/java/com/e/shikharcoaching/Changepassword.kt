/*
 * Lets the user set a new password for the mobile number that the launching screen passes in. The
 * submit button hides the keyboard and runs local checks in a fixed order. Only when all of them
 * pass does it call apiforgotpassword. That method posts the app key, mobile number and new
 * password as JSON through the Retrofit service, and it reuses one progress dialog that each
 * callback branch dismisses. A "true" status moves the user on to MainActivity, and back presses
 * are ignored.
 */
package com.e.shikharcoaching

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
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

class Changepassword : AppCompatActivity() {

    lateinit var mainrelay : RelativeLayout
    lateinit var edtconfirmpassword : ShowHidePasswordEditText
    lateinit var edtpassword : ShowHidePasswordEditText
    lateinit var btnsubmit : AppCompatButton
    lateinit var pDialog: ProgressDialog
    var mobilenumber: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_changepassword)
        mainrelay = findViewById(R.id.mainrelay)
        edtconfirmpassword = findViewById(R.id.edtconfirmpassword)
        edtpassword = findViewById(R.id.edtpassword)
        btnsubmit = findViewById(R.id.btnsubmit)
        // The dialog is built once and hidden straight away, so it starts invisible and
        // apiforgotpassword can show it again for each request.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        // The submit path unwraps this with !!, so the launching intent needs to carry a "mobile"
        // extra.
        mobilenumber = intent.getStringExtra("mobile")
        btnsubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                hideKeyboard()
                // The first check that fails shows its message and stops the others. For example,
                // "abcd" typed in both fields fails the five-character check before the match
                // check is reached.
                if (edtpassword.text.length == 0) {
                    Snackbar.make(mainrelay, "Please enter your new password ", Snackbar.LENGTH_SHORT).show()
                } else if (edtpassword.length() < 5) {
                    Snackbar.make(mainrelay, "New password must be of atleast 5 characters length", Snackbar.LENGTH_SHORT).show()
                } else if (edtconfirmpassword.text.length == 0) {
                    Snackbar.make(mainrelay, "Please enter your confirm password", Snackbar.LENGTH_SHORT).show()
                } else if (edtpassword.text.toString() != edtconfirmpassword.text.toString()) {
                    Snackbar.make(mainrelay, "Password Not matching", Snackbar.LENGTH_SHORT).show()
                } else {

                    apiforgotpassword(mobilenumber!!,edtpassword.text.toString().trim())
                }
            }

        })
    }

    private fun hideKeyboard() {
        val inputMethodManager: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()?.getWindowToken(), 0)
    }

    // Back navigation is disabled on this screen.
    override fun onBackPressed() {}
    fun apiforgotpassword(mobilenumber: String, password: String) {
        // When the connectivity check fails, no request is made and only the no-internet snackbar
        // appears.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils .apiKey)
            jsonObject.addProperty("mobile",mobilenumber)
            jsonObject.addProperty("new_pass",password)

            AppUtils .getService().apiforgotpassword(jsonObject).enqueue(object : Callback<JsonObject> {
                    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        if (response.isSuccessful) {
                            // The Gson body is turned into org.json text so its fields can be
                            // read. getString gives the value as text, so a JSON true or the
                            // string "true" both count as success.
                            val jsonObject = JSONObject(response.body()!!.toString())
                            if (jsonObject.getString("status").equals("true")) {
                                pDialog.dismiss()
                                // MainActivity is started without finishing this screen, and the
                                // server's message appears as a snackbar on this screen's layout.
                                val intent = Intent(this@Changepassword, MainActivity::class.java)
                                startActivity(intent)
                                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                                Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT)
                                    .show()
                            } else {
                                pDialog.dismiss()
                                Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT)
                                    .show()
                            }
                        } else {
                            pDialog.dismiss()
                            // Any non-2xx response lands here. A 500 gets its own toast, and every
                            // other code gets the generic message.
                            if (response.code() == 500) {
                                Toast.makeText(this@Changepassword, "Internal server error", Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@Changepassword, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                    // Transport-level failures, where no HTTP response arrived, show the
                    // throwable's message as a toast.
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@Changepassword, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
