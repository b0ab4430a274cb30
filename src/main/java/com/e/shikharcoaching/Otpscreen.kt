/*
 * Runs the OTP verification step of sign-up: it reads the pending profile from the "MyPrf"
 * preferences, checks the code typed into a Pinview against every code received so far, and on a
 * match posts the profile to the registration endpoint. A 30-second CountDownTimer keeps the
 * resend link disabled. apiresendotp adds each newly issued code to the shared otps set and
 * restarts that timer. A successful apiregistration stores the returned user fields, opens Home
 * and finishes this screen.
 */
package com.e.shikharcoaching

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.e.bitcoin.Utitly.Progressbar
import com.goodiebag.pinview.Pinview
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Otpscreen : AppCompatActivity() {
    lateinit var mainrelay: RelativeLayout
    lateinit var textView26: TextView
    lateinit var pDialog: ProgressDialog
    lateinit var resend: TextView
    internal var cTimer: CountDownTimer? = null
    /**
     * Holds every OTP issued during this screen's life, the first one from the intent plus one per
     * successful resend, so an earlier code still verifies after a resend; a repeated code is
     * stored once.
     */
    internal var otps: MutableSet<String> = HashSet()
    internal var mobilenumber: String? = ""
    internal var password: String = ""
    internal var name: String? = ""
    internal var email: String = ""
    internal var gender: String? = ""
    internal var stateid: String = ""
    internal var distictid: String? = ""
    internal var dob: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otpscreen)
        pDialog = Progressbar.progressDialog(this)
        // Dismissed straight away so no dialog is visible until a network request calls show().
        pDialog.dismiss()
        mainrelay = findViewById<RelativeLayout>(R.id.mainrelay)
        textView26 = findViewById<TextView>(R.id.textView26)
        resend = findViewById<TextView>(R.id.resend)
        val sharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        name = sharedPreferences.getString("name", null)
        // The !! reads require email, dob, state, distict, mobile and password to be in "MyPrf"
        // before this screen opens, or onCreate throws; only name and gender may stay null.
        email = sharedPreferences.getString("email", null)!!
        dob = sharedPreferences.getString("dob", null)!!
        gender = sharedPreferences.getString("gender", null)
        stateid = sharedPreferences.getString("state", null)!!
        distictid = sharedPreferences.getString("distict", null)!!
        mobilenumber = sharedPreferences.getString("mobile", null)!!
        password = sharedPreferences.getString("password", null)!!
        // The launching intent must carry an "otp" extra; without it the !! throws before any view
        // is wired.
        otps.add(intent.getStringExtra("otp")!!)
        // Shows only the last two digits of the mobile number: for "9876543210" the length is 10,
        // so substring(8, 10) gives "10".
        textView26.text = "Please type the verification code sent to\n+9XXXXXXX" + mobilenumber!!.substring(mobilenumber!!.length - 2, 10)
        // Counts down 30000 ms in 1000 ms ticks, so the label reads roughly from 29 down to 0
        // seconds. The resend link stays disabled until onFinish enables it again.
        cTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(milliSeconds: Long) {
                resend.setEnabled(false);
                resend.text = "Resend OTP in " + milliSeconds / 1000 + " seconds";
            }

            override fun onFinish() {
                resend.setEnabled(true);
                resend.text = "Resend";
            }
        }.start()

        val pinView = findViewById<Pinview>(R.id.pinview)
        pinView.setTextColor(resources.getColor(R.color.loader_selected));
        pinView.setPinViewEventListener(object : Pinview.PinViewEventListener {
            override fun onDataEntered(
                pinview: Pinview,
                fromUser: Boolean
            ) {
                // Fires once all pin boxes are filled; the typed value must equal one of the
                // stored codes exactly, and nothing else is checked before registering.
                if (otps.contains(pinview.value)) {
                    apiregistration();

                } else {
                    // A wrong code gives three signals: a 500 ms vibration, a shake animation on
                    // the pin view, and a toast.
                    val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
                    // VibrationEffect exists only from API 26 (O), so older devices fall back to
                    // the long-duration vibrate overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(
                            VibrationEffect.createOneShot(
                                500,
                                VibrationEffect.DEFAULT_AMPLITUDE
                            )
                        )
                    } else {
                        v.vibrate(500)
                    }
                    pinview.startAnimation(
                        AnimationUtils.loadAnimation(
                            this@Otpscreen,
                            R.anim.shake
                        )
                    )
                    Toast.makeText(this@Otpscreen, "Invalid OTP", Toast.LENGTH_SHORT).show()


                }

            }
        })

        resend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
               // Resends to the number loaded from preferences. The click can only happen after
               // the timer's onFinish has enabled the link.
               apiresendotp(mobilenumber);

            }

        })
    }

    /**
     * Asks the server for a fresh OTP for the given number. The network check runs first, so the
     * dialog is shown only when a request is actually sent. Every branch of the callback dismisses
     * it.
     */
    fun apiresendotp(mobilenumber: String?) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("mobile", mobilenumber)
            AppUtils.getService().apiresendotp(jsonObject)
                .enqueue(object : Callback<JsonObject?> {
                    override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                        // Only HTTP 2xx responses reach the JSON parsing. The body's "status"
                        // field is compared as the string "true", and getString throws a
                        // JSONException if that key is absent.
                        if (response.isSuccessful() == true) {
                            val res = response.body()!!.toString()
                            val json = JSONObject(res)
                            if (json.getString("status") == "true") {
                                pDialog.dismiss()
                                // The new code is added alongside the older ones instead of
                                // replacing them, so any code issued so far is accepted.
                                otps.add(json.getString("otp"))

                                // Restarts the same 30-second lockout after each successful
                                // resend, and the cTimer reference now points to this new timer.
                                cTimer = object : CountDownTimer(30000, 1000) {
                                    override fun onTick(milliSeconds: Long) {
                                        resend.setEnabled(false);
                                        resend.text = "Resend OTP in " + milliSeconds / 1000 + " seconds";
                                    }

                                    override fun onFinish() {
                                        resend.setEnabled(true);
                                        resend.text = "Resend";
                                    }
                                }.start()

                            } else {
                                pDialog.dismiss()
                                // On a logical failure the server's "msg" text is shown as-is in a
                                // snackbar.
                                Snackbar.make(
                                    mainrelay,
                                    json.getString("msg"),
                                    Snackbar.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            pDialog.dismiss()
                            // Only HTTP 500 gets the specific message. Every other non-2xx code
                            // shows the generic one.
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@Otpscreen,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@Otpscreen,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    // Covers transport failures such as timeouts or no connection; the toast shows
                    // the throwable's message, which may be null.
                    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@Otpscreen, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Registers the user with the profile fields read in onCreate plus the stored password. It is
     * reached only after an OTP matches, and it hides the keyboard before sending anything.
     */
    fun apiregistration(
    ) {hideKeyboard()
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("mobile", mobilenumber)
            jsonObject.addProperty("password", password)
            jsonObject.addProperty("name", name)
            jsonObject.addProperty("email", email)
            jsonObject.addProperty("date_of_birth", dob)
            jsonObject.addProperty("state", stateid)
            jsonObject.addProperty("district", distictid)
            jsonObject.addProperty("gendor", gender)
            // The request body uses the server's own field names, so "date_of_birth", "district"
            // and "gendor" must stay spelled as they are here.
            AppUtils.getService().apiregistration(jsonObject)
                .enqueue(object : Callback<JsonObject?> {
                    override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                        if (response.isSuccessful()) {
                            val res = response.body()!!.toString()
                            val json = JSONObject(res)
                            if (json.getString("status") == "true") {
                                pDialog.dismiss()
                                Log.e("res", "res     " + json)
                                // Overwrites email and mobile in "MyPrf" with the server's values
                                // and adds user_id and user_name for later screens.
                                val editor =
                                    getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit()
                                editor.putString("user_id", json.getString("user_id"))
                                editor.putString("email", json.getString("email"))
                                editor.putString("user_name", json.getString("user_name"))
                                editor.putString("mobile", json.getString("mobile"))
                                // apply schedules the write in the background, and commit then
                                // writes the same edits synchronously before Home is started.
                                editor.apply()
                                editor.commit()
                                startActivity(Intent(this@Otpscreen, Home::class.java))
                                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                                // Finishing removes this screen from the back stack, so pressing
                                // Back on Home does not return to OTP entry.
                                finish()
                            } else {
                                pDialog.dismiss()
                                Snackbar.make(
                                    mainrelay,
                                    json.getString("msg"),
                                    Snackbar.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            pDialog.dismiss()
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@Otpscreen,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@Otpscreen,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@Otpscreen, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // The !! makes this throw if no view has focus when a matching code is entered.
        var view = getCurrentFocus()!!
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
    }
    /**
     * The empty override leaves out super.onBackPressed(), so the system Back button does nothing
     * on this screen.
     */
    override fun onBackPressed() {
    }

}
