/*
 * Shows a phone-and-password login form, checks the fields on the device and posts them with the
 * app key as a JSON body through AppUtils.service. When the reply has status "true", the user's
 * details go into the MyPrf preferences and Home is opened. One progress dialog is made in
 * onCreateView and hidden at once. It is then shown while a request runs and dismissed on every
 * outcome and in onDestroyView. Both network callbacks return early when activity is null, so a
 * reply that arrives after detach does nothing.
 */
package com.e.dreamhouse.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment

import com.e.bitcoin.Utitly.Progressbar
import com.e.shikharcoaching.Forgotpassword
import com.e.shikharcoaching.Home
import com.e.shikharcoaching.R
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback

class LoginFragment : Fragment() {
    lateinit var edtphone:EditText
    lateinit var edtpassword:EditText
    lateinit var login:AppCompatButton
    lateinit var tipassrecovery:TextView
    lateinit var mainrelay:RelativeLayout
    /**
     * Set only in onCreateView and reused for every request, so apiuserlogin and onDestroyView
     * need onCreateView to have run first.
     */
    lateinit var pDialog: ProgressDialog
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view =inflater.inflate(R.layout.fragment_login, container, false)
        edtphone=view.findViewById(R.id.edtphone)
        edtpassword=view.findViewById(R.id.edtpassword)
        login=view.findViewById(R.id.login)
        tipassrecovery=view.findViewById(R.id.tipassrecovery)
        mainrelay=view.findViewById(R.id.mainrelay)
        // Progressbar.progressDialog shows the dialog while building it, so it is dismissed here
        // and only shown again when a request starts.
        pDialog=Progressbar.progressDialog(activity!!)
        pDialog.dismiss()
        tipassrecovery.setOnClickListener {
            val intent=Intent(activity!!, Forgotpassword::class.java)
            startActivity(intent)
            activity!!.overridePendingTransition(
                R.anim.fadein,
                R.anim.fadeout
            )
        }
        // Checks run in this order and only the first failure is reported. For example, phone
        // "12345" with an empty password gives errorPhoneLength, not errorPass.
        login.setOnClickListener {
            hideKeyboard()
            if (edtphone.text.length==0) {
                Snackbar.make(
                    mainrelay,
                    R.string.errorPhone,
                    Snackbar.LENGTH_SHORT
                ).show()
            } else if (edtphone.text.length<10) {
                Snackbar.make(
                    mainrelay,
                    R.string.errorPhoneLength,
                    Snackbar.LENGTH_SHORT
                ).show()
            } else if (edtpassword.text.length==0) {

                Snackbar.make(
                    mainrelay,
                    R.string.errorPass,
                    Snackbar.LENGTH_SHORT
                ).show()
            }else if (edtpassword.length() < 5) {
                Snackbar.make(
                    mainrelay,
                    "New password must be of atleast 5 characters length",
                    Snackbar.LENGTH_SHORT
                ).show()
            }
            else {
                val phone: String = edtphone.text.toString().trim()
                val password: String = edtpassword.text.toString().trim()

                    apiuserlogin(
                            phone,password)


            }
        }
        return view
    }


    /**
     * Called first in the login click handler, before any validation message or request.
     */
    private fun hideKeyboard() {
        val inputMethodManager: InputMethodManager =
            activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Find the currently focused view, so we can grab the correct window
        // token from it.
        var view: View? = activity!!.currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(activity)
        }
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }



    /**
     * Calls the service only when AppUtils.isNetworkAvalilable reports a connection. Otherwise it
     * shows the nointernet snackbar. The request runs through enqueue, so this method returns
     * before any reply arrives.
     */
    fun  apiuserlogin(mobile:String,password:String){
        if (AppUtils.isNetworkAvalilable(activity!!)) {
            pDialog.show()
            val jsonObject=JsonObject()
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            jsonObject.addProperty("mobile",mobile)
            jsonObject.addProperty("password",password)
            val call = AppUtils.service.apiuserlogin(jsonObject)
            call.enqueue(object: Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    // A reply that comes after the user has left the screen is dropped.
                    if (activity == null) return
                    pDialog.dismiss()
                    Toast.makeText(activity!!, t.message, Toast.LENGTH_SHORT).show()
                }
                override fun onResponse(call: Call<JsonObject>, response: retrofit2.Response<JsonObject>) {
                    if (activity == null) return
                    // isSuccessful covers HTTP 2xx codes. The mobile number is saved under
                    // mobileno for any such reply, before status is checked, so it is kept even
                    // when the login is rejected.
                    if (response.isSuccessful) {
                        val userpref: SharedPreferences = activity!!.getSharedPreferences(
                            "MyPrf",
                            Context.MODE_PRIVATE
                        )
                        val editorsp = userpref.edit()
                        editorsp.putString("mobileno",mobile)
                        editorsp.apply()
                        editorsp.commit()
                        // The Gson body is turned into text and parsed again with org.json.
                        // getString throws JSONException when a key is absent.
                        val res = response.body()!!.toString()
                        val jsonObject = JSONObject(res)
                        // getString coerces the value to text, so both a JSON boolean true and the
                        // string "true" match here.
                        if (jsonObject.getString("status") == "true"){
                            pDialog.dismiss()
                            Log.e("res","res     "+jsonObject)
                            val pref = activity!!.getSharedPreferences(
                                "MyPrf",
                                Context.MODE_PRIVATE
                            )
                            val ed = pref.edit()
                            // The user fields go into the same MyPrf file as mobileno, under their
                            // own keys.
                            ed.putString("user_id", jsonObject.getString("user_id"))
                            ed.putString("user_name", jsonObject.getString("user_name"))
                            ed.putString("email", jsonObject.getString("email"))
                            ed.putString("mobile", jsonObject.getString("mobile"))
                            ed.apply()
                            ed.commit()
                            val intent=Intent(activity!!, Home::class.java)
                            // Home is started with no finish call, so the hosting activity stays
                            // beneath it.
                            startActivity(intent)
                        }else {
                            pDialog.dismiss()
                            Snackbar.make(
                                mainrelay,
                                "Invalid login details",
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }

                    } else{
                        pDialog.dismiss()
                        // A 500 status gets its own message. Every other non-2xx code, such as 401
                        // or 404, shows the generic server message.
                        if(response.code()==500){
                            Toast.makeText(activity!!,"Internal server error",Toast.LENGTH_SHORT).show()

                        }else{
                            Toast.makeText(activity!!,"Server has encountered a problem and needs to close. We are sorry for the inconvenience.",Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(
                mainrelay,
                R.string.nointernet,
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /** The progress dialog goes with the view, so none is left open when a late reply comes. */
    override fun onDestroyView() {
        pDialog.dismiss()
        super.onDestroyView()
    }

}
