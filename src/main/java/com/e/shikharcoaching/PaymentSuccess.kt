/*
 * Shows a payment receipt built from intent extras: the transaction id, the date and time, and the
 * amount. When the launching screen passed backscreen "2", it also asks the server to debit exam
 * fees for the stored user. A successful response opens Examrule and closes this screen. onCreate
 * must create pDialog and read userid before it calls apidebitexamfees, because the request body
 * and every callback path use both.
 */
package com.e.shikharcoaching

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.e.bitcoin.Utitly.Progressbar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentSuccess : AppCompatActivity() {

    lateinit var textcatname: TextView
    lateinit var textsubcat: TextView
    lateinit var textproptype: TextView
    /**
     * These fields are filled from intent extras in onCreate. getStringExtra returns null for
     * missing keys, so they are nullable despite the empty defaults.
     */
    var amount1: String? = ""
    var transaction_id: String? = ""
    var date: String? = ""
    var userid: String? = ""
    var receipt_id: String? = ""
    var backscreen: String? = ""
    lateinit var pDialog: ProgressDialog
    /**
     * Anchor view for the Snackbars; it is bound first in onCreate, so it is ready before any
     * request can fail.
     */
    lateinit var mainrelay: RelativeLayout

    // Back navigation is disabled on this screen.
    override fun onBackPressed() {
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_success)
        mainrelay =findViewById(R.id.mainrelay)
        date = intent.getStringExtra("datentime")
        transaction_id = intent.getStringExtra("transaction_id")
        amount1 = intent.getStringExtra("amount")
        backscreen = intent.getStringExtra("backscreen")

        val pref = this.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)

        // Null when no user id has been saved under "MyPrf"; the value is sent as-is in the debit
        // request.
        userid = pref.getString("user_id", null)

         pDialog = Progressbar.progressDialog(this)

        pDialog.dismiss()
        // Safe call on a nullable string: a missing backscreen extra yields false, so no debit is
        // attempted.
        if (backscreen.equals("2")) {
           var examfees = intent.getStringExtra("paymentamount")
           var exam_id = intent.getStringExtra("exam_id")
           var catname= intent.getStringExtra("category_name")

            // The request runs asynchronously, so its callback fires after the views below are
            // bound.
            apidebitexamfees(examfees,exam_id,catname)
        }

        Log.e("internalObject", " amount1      " + amount1)
        textcatname = findViewById(R.id.textcatname)
        textsubcat = findViewById(R.id.textsubcat)
        textproptype = findViewById(R.id.textproptype)
        textcatname.setText(transaction_id)

        textsubcat.setText(date)
        textproptype.setText("\u20B9 " + amount1)

        val opendrawer = findViewById(R.id.opendrawer) as ImageView
        val tectte = findViewById(R.id.tectte) as Button
        // Opens Home without finishing, so this receipt stays in the back stack; the button below
        // finishes it instead.
        opendrawer.setOnClickListener {
            val intent = Intent(this@PaymentSuccess, Home::class.java)
         startActivity(intent)
         overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        }

        tectte.setOnClickListener {
            val intent = Intent(this@PaymentSuccess, Home::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
            finish()
        }

    }

    fun apidebitexamfees(paymentamount: String?, exam_id: String?, catname: String?) {
        // When offline, no request is sent and only the no-internet Snackbar is shown.
        if (AppUtils.isNetworkAvalilable(this@PaymentSuccess)) {

            pDialog.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.getApiKey())
            internalObject.addProperty("user_id", userid)
            internalObject.addProperty("exam_id", exam_id)
            internalObject.addProperty("exam_fees", paymentamount)
            Log.e("internalObject", " internalObject      " + internalObject)
            AppUtils.getService()
                    .apidebitexamfees(internalObject)
                    .enqueue(object : Callback<JsonObject> {
                        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                            if (response.isSuccessful) {

                                // The Gson body is serialized and re-parsed with org.json;
                                // getString throws JSONException if "status" or "msg" is absent.
                                var jsondata: String = response.body()!!.toString()

                                val jobj = JSONObject(jsondata)
                                var status = jobj.getString("status")
                                // Only the exact string "true" counts as success; any other status
                                // shows the server's msg and stays on this screen.
                                if (status.equals("true")) {
                                    pDialog.dismiss()
                                    Toast.makeText(this@PaymentSuccess, jobj.getString("msg"), Toast.LENGTH_SHORT).show()
                                    val i = Intent(this@PaymentSuccess, Examrule::class.java)
                                    i.putExtra("exam_id",exam_id)
                                    i.putExtra("category_name",catname)
                                    // Inside the callback, intent is this activity's launching
                                    // intent, so examstatus is forwarded unchanged from the
                                    // previous screen.
                                    i.putExtra("examstatus", intent.getStringExtra("examstatus"))
                                    startActivity(i)
                                    overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                                    finish()

                                } else {
                                    pDialog.dismiss()
                                    Snackbar.make(mainrelay, jobj.getString("msg"), Snackbar.LENGTH_SHORT).show()
                                       }


                            } else {
                                pDialog.dismiss()
                                // HTTP 500 gets its own message; every other non-2xx code shows
                                // the generic one.
                                if (response.code() == 500) {
                                    Toast.makeText(this@PaymentSuccess, "Internal server error", Toast.LENGTH_SHORT)
                                            .show()
                                } else {
                                    Toast.makeText(
                                            this@PaymentSuccess,
                                            "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                            Toast.LENGTH_SHORT
                                    )
                                            .show()
                                }
                            }
                        }

                        // Called for transport or conversion errors; t.message can be null, giving
                        // an empty toast.
                        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                            pDialog.dismiss()
                            Toast.makeText(this@PaymentSuccess, t.message, Toast.LENGTH_SHORT).show()
                        }
                    })

        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
       }
    }

}
