/*
 * Runs a signup screen that checks a phone number and password on the device, then posts the
 * number with an app key to a check-login endpoint. A button click hides the keyboard, validates
 * the fields and, only if they pass, calls checklogin. The progress dialog is state shared by the
 * view setup, the request and its callbacks, and onDestroyView: it is created hidden, shown while
 * a request is in flight and dismissed when a reply is handled. A "true" status opens Registion
 * with the number and password; other replies show the server message or an error toast.
 */
package com.e.dreamhouse.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment

import com.e.bitcoin.Utitly.Progressbar
import com.e.shikharcoaching.R
import com.e.shikharcoaching.Registion
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignupFragment : Fragment() {

    lateinit var btnnext: AppCompatButton
    lateinit var mainrelay: RelativeLayout
    lateinit var edtphone: EditText
    lateinit var edtpassword: ShowHidePasswordEditText
    /**
     * Set in onCreateView, so checklogin and onDestroyView must not run before the view is
     * created.
     */
    lateinit var pDialog:ProgressDialog
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_signup, container, false)
        btnnext = view.findViewById(R.id.btnnext)
        mainrelay = view.findViewById(R.id.mainrelay)
        edtphone = view.findViewById(R.id.edtphone1)
        edtpassword = view.findViewById(R.id.edtpassword)

        pDialog = Progressbar.progressDialog(activity!!)
        // Dismissed at once so the dialog is hidden until checklogin shows it.
        pDialog.dismiss()
        btnnext.setOnClickListener(View.OnClickListener {

            hideKeyboard()
            // Checks run in order and stop at the first failure with one snackbar. For example,
            // phone "98765" has 5 characters, so it gets errorPhoneLength and the password is
            // never checked.
            if (edtphone.text.length == 0) {
                Snackbar.make(mainrelay, R.string.errorPhone, Snackbar.LENGTH_SHORT).show()
            } else if (edtphone.text.length < 10) {
                Snackbar.make(mainrelay, R.string.errorPhoneLength, Snackbar.LENGTH_SHORT).show()
            } else {

                // Reached only when the phone has at least 10 characters. A password such as
                // "abcd", 4 characters, gets the inline message. Both length checks count the raw
                // text, while the values passed on are trimmed.
                if (edtpassword.text.length == 0) {
                    Snackbar.make(mainrelay, R.string.errorPass, Snackbar.LENGTH_SHORT).show()
                } else if (edtpassword.length() < 5) {
                    Snackbar.make(mainrelay, "New password must be of atleast 5 characters length", Snackbar.LENGTH_SHORT).show()
                } else {

                    val strNumber = edtphone.text.toString().trim()
                    val strPass = edtpassword.text.toString().trim()
                    checklogin(strNumber, strPass)


                }


            }
        })
        return view

    }

    private fun hideKeyboard() {

        val imm =
                activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity!!.currentFocus?.windowToken, 0)
    }


    fun checklogin(mobile: String, password: String) {
        // Without a network no request is made and only the nointernet snackbar is shown.
        if (AppUtils.isNetworkAvalilable(activity!!)) {
            pDialog.show()
            val jsonObject = JsonObject()
            // The request carries only the app key and the number. The password is held for the
            // next screen.
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            jsonObject.addProperty("mobile", mobile)
            AppUtils.getService().checklogin(jsonObject).enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    // A reply that comes after the user has left the screen is dropped.
                    if (activity == null) return
                    if (response.isSuccessful) {
                        // The number is stored under "mobileno" in "MyPrf" on any 2xx reply,
                        // before the status field is read. apply and commit write the same edits.
                        val  sharedPreferences:SharedPreferences = activity!!.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
                       val editpref = sharedPreferences.edit()
                        editpref.putString("mobileno",mobile)
                        editpref.apply()
                        editpref.commit()


                        val jsonObject = response.body()!!
                        // The Gson body is reparsed as org.json so its fields can be read by name.
                        // status is compared as the string "true".
                        val json = JSONObject(jsonObject.toString())
                        var status = json.getString("status")


                        if (status == "true") {
                            pDialog.dismiss()


                            val intent = Intent(activity!!, Registion::class.java)
                            intent.putExtra("mobile", mobile)
                            intent.putExtra("password", password)
                            startActivity(intent)


                        } else {
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, json.getString("msg"), Snackbar.LENGTH_SHORT).show()


                        }
                    } else {
                        pDialog.dismiss()
                        // HTTP 500 gets its own toast. Every other non-2xx code gets the general
                        // message.
                        if (response.code() == 500) {
                            Toast.makeText(activity!!, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(activity!!, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    if (activity == null) return
                    pDialog.dismiss()
                    // Shows the failure's message, such as a timeout or a connection error.
                    Toast.makeText(activity!!, t.message, Toast.LENGTH_SHORT).show()
                }

            })


        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    /** The progress dialog goes with the view, so none is left open when a late reply comes. */
    override fun onDestroyView() {
        pDialog.dismiss()
        super.onDestroyView()
    }

}
