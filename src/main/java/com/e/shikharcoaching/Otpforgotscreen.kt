/*
 * Verifies a one-time code during password recovery and lets the user request a new code. onCreate
 * reads the mobile number and first code from the launching intent, stores the code in otps,
 * starts a 30-second countdown that keeps the resend link disabled, and wires the pin view and
 * resend link. A fully entered pin is checked against every stored code. A match opens
 * Changepassword with the mobile number; otherwise the device vibrates, the pin shakes and a toast
 * appears. apiresendotp posts the number to the resend endpoint and, on success, adds the returned
 * code to otps and restarts the countdown.
 */
package com.e.shikharcoaching

import android.app.ProgressDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.animation.AnimationUtils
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

class Otpforgotscreen : AppCompatActivity() {
    /**
     * Holds every code issued on this screen: the intent's first one plus one per successful
     * resend. An earlier code therefore still matches after a resend, and duplicates collapse in
     * the set.
     */
    internal var otps: MutableSet<String> = HashSet()
    lateinit var mainrelay: RelativeLayout
    lateinit var pDialog: ProgressDialog
    lateinit var textView26: TextView
    lateinit var resend: TextView
    /**
     * Replaced on each successful resend; onFinish is the only place that re-enables the resend
     * link.
     */
    internal var cTimer: CountDownTimer? = null
    internal var mobilenumber: String? = ""
    internal var password = ""
    internal var name: String? = ""
    internal var email = ""
    internal var gender: String? = ""
    internal var stateid = ""
    internal var distictid: String? = ""
    internal var dob = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otpscreen)
        pDialog = Progressbar.progressDialog(this)
        // The dialog stays hidden until apiresendotp shows it.
        pDialog.dismiss()
        mainrelay = findViewById(R.id.mainrelay)
        textView26 = findViewById(R.id.textView26)
        resend = findViewById(R.id.resend)
        // Both extras must be present, since !! throws on a missing "mobile" or "otp" extra.
        mobilenumber = intent.getStringExtra("mobile")!!
        otps.add(intent.getStringExtra("otp")!!)
        // Masks all but the last two digits: for 9876543210 (length 10), substring(8, 10) gives
        // "10". The end index is fixed at 10, so this relies on a 10-character number.
        textView26.text =
            "Please type the verification code sent to\n+9XXXXXXX" + mobilenumber!!.substring(
                mobilenumber!!.length - 2,
                10
            )
        // Ticks every second for 30 seconds; integer division turns 29500 ms left into "29
        // seconds".
        cTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                resend.isEnabled=false
                resend.text = "Resend OTP in " + millisUntilFinished / 1000 + " seconds"
            }

            override fun onFinish() {
                resend.isEnabled=true
                resend.text = "Resend"
            }
        }
        cTimer!!.start()

        val pinview: Pinview = findViewById(R.id.pinview)
        pinview.setTextColor(getResources().getColor(R.color.loader_selected))
        pinview.setPinViewEventListener(object : Pinview.PinViewEventListener {
            // The entered value must equal one stored code exactly; any stored code is accepted.
            override fun onDataEntered(pinview: Pinview, fromUser: Boolean) {
                val otp: String = pinview.getValue()
                if (otps.contains(otp)) {
                    val intent = Intent(this@Otpforgotscreen, Changepassword::class.java)
                    intent.putExtra("mobile", mobilenumber.toString())
                    startActivity(intent)
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                } else {
                    val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
                    // VibrationEffect exists only from API 26 (O), so older devices use the
                    // duration-only overload.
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
                            this@Otpforgotscreen,
                            R.anim.shake
                        )
                    )
                    Toast.makeText(this@Otpforgotscreen, "Invalid OTP", Toast.LENGTH_SHORT).show()
                }
            }
        })

        resend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Sends the activity's mobilenumber field, the same value shown masked above.
                apiresendotp(mobilenumber)
            }
        })

    }



    /*RESEND OTP*/
    fun apiresendotp(mobilenumber: String?) {
        // Without a network the request is never sent and only a snackbar is shown.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val params = JsonObject()
            // The request body is a JSON object carrying app_key and mobile.
            params.addProperty("app_key", AppUtils.getApiKey())
            params.addProperty("mobile", mobilenumber)

            val call: Call<JsonObject> = AppUtils.getService().apiresendotp(params)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    // A successful HTTP status still needs "status" to be the string "true".
                    // body()!! throws on an empty body, and getString throws JSONException if a
                    // key is missing.
                    if (response.isSuccessful) {
                        val jsonresponse: String = response.body()!!.toString()
                        val jsob = JSONObject(jsonresponse)
                        if (jsob.getString("status") == "true") {
                            pDialog.dismiss()
                            otps.add(jsob.getString("otp"))
                            // Restarts the 30-second lockout with the same behaviour as the timer
                            // built in onCreate.
                            cTimer = object : CountDownTimer(30000, 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                    resend.isEnabled=false
                                    resend.text =
                                        "Resend OTP in " + millisUntilFinished / 1000 + " seconds"
                                }

                                override fun onFinish() {
                                    resend.isEnabled=true
                                    resend.text = "Resend"
                                }
                            }
                            cTimer!!.start()

                        } else {
                            pDialog.dismiss()
                            // Shows the server's "msg" text whenever status is anything but
                            // "true".
                            Snackbar.make(mainrelay, jsob.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }


                    } else {
                        pDialog.dismiss()
                        // Only HTTP 500 gets its own message; every other unsuccessful code gets
                        // the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(this@Otpforgotscreen, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Otpforgotscreen, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }

                }

                // Covers requests that fail without a response, such as a lost connection or
                // timeout; the dialog is dismissed here as on every other path.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Otpforgotscreen, t.message, Toast.LENGTH_SHORT).show()

                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {


    }
}
