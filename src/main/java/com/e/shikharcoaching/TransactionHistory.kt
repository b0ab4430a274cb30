/*
 * Shows the details of one wallet transaction, fetched from the server by transaction id. onCreate
 * binds the views, reads the user id from shared preferences and the transaction id and amount
 * status from the launching intent, then calls apiviewwallettransactionhistory. That method posts
 * the app key, user id and transaction id through AppUtils' service and, on a "true" status,
 * copies the reply's fields into the activity's string fields and onto the labels. Every outcome
 * (success, error status, HTTP error, failure or no network) dismisses the progress dialog, and
 * the failure cases show a Toast or Snackbar.
 */
package com.e.shikharcoaching

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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

/**
 * The nullable string fields hold the last values read from the server reply; the layout fields
 * are assigned once in onCreate and read later by the network callback.
 */
class TransactionHistory : AppCompatActivity() {
    lateinit var tvtransactionid: TextView
    lateinit var tvdate: TextView
    lateinit var imgback: ImageView
    lateinit var tvremarks: TextView
    lateinit var tvreason: TextView
    lateinit var tvamount: TextView
    lateinit var tvpayment: TextView
    lateinit var tvacnumber: TextView
    lateinit var tvacholdername: TextView
    lateinit var lvpayment: LinearLayout
    lateinit var lvacnumber: LinearLayout
    lateinit var lvacholder: LinearLayout
    lateinit var lvreciept: LinearLayout
    lateinit var tvtitle: TextView
    lateinit var img: ImageView
    lateinit var imgreciept: ImageView
    lateinit var pDialog: ProgressDialog
    lateinit var mainrelay: RelativeLayout
    var userid: String? = ""
    var amountstatus: String? = ""
    var transactionid: String? = ""
    var amount: String? = ""
    var transaction_type: String? = ""
    var transaction_note: String? = ""
    var transaction_from: String? = ""
    var tx_request_number: String? = ""
    var amount_status: String? = ""
    var payment_receipt: String? = ""
    var insert_date: String? = ""
    var payment_method: String? = ""
    var bank_name: String? = ""
    var branch_address: String? = ""
    var ac_holder_name: String? = ""
    var ac_number: String? = ""
    var ifsc_code: String? = ""
    var paytm_number: String? = ""
    var google_pay_number: String? = ""
    var phone_pay_number: String? = ""
    var remark: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_history)
        tvtransactionid = findViewById(R.id.tvtransactionid)
        tvdate = findViewById(R.id.tvdate)
        imgback = findViewById(R.id.imgback)
        tvremarks = findViewById(R.id.tvremarks)
        tvreason = findViewById(R.id.tvreason)
        tvamount = findViewById(R.id.tvamount)
        tvpayment = findViewById(R.id.tvpayment)
        tvacnumber = findViewById(R.id.tvacnumber)
        tvacholdername = findViewById(R.id.tvacholdername)
        lvpayment = findViewById(R.id.rl4)
        lvacnumber = findViewById(R.id.rl5)
        lvacholder = findViewById(R.id.rl6)
        lvreciept = findViewById(R.id.rl7)
        tvtitle = findViewById(R.id.tvtitle)
        img = findViewById(R.id.img)
        imgreciept = findViewById(R.id.imgreciept)
        mainrelay = findViewById(R.id.mainrelay)
        // A missing "user_id" leaves userid null, and Gson then sends user_id as JSON null in the
        // request.
        val sharedPreferences: SharedPreferences = this.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", null)

        // pDialog is lateinit and the request method shows and dismisses it, so it has to be
        // assigned here before apiviewwallettransactionhistory is called below.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        // getStringExtra returns null when the extra is absent, and a null amountstatus takes the
        // non-"1" branch in the response handler.
        amountstatus = intent.getStringExtra("amountstatus")
        transactionid = intent.getStringExtra("transactionid")

        Log.e("transactionid1", "          " + transactionid + "       " + amountstatus)
        imgback.setOnClickListener {
            onBackPressed()
        }
        // Runs on every onCreate, so recreating the activity, for example on rotation, fetches the
        // transaction again.
        apiviewwallettransactionhistory()
    }

    /**
     * Sends the request asynchronously and returns at once; all view updates happen later in the
     * Retrofit callback on the main thread.
     */
    fun apiviewwallettransactionhistory() {
        if (AppUtils.isNetworkAvalilable(this)) {

            pDialog.show()
            //api call
            val params = JsonObject()
            params.addProperty("app_key", AppUtils.getApiKey())
            params.addProperty("user_id", userid)
            params.addProperty("transaction_id", transactionid)
            // the app key is left out of the log
            val logged = params.deepCopy()
            logged.remove("app_key")
            Log.e("int ", logged.toString())

            AppUtils.getService().apiviewwallettransactionhistory(params).enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    // isSuccessful covers HTTP 2xx only; the body must then be a JSON object with
                    // a "status" field, or JSONObject.getString throws.
                    if (response.isSuccessful()) {
                        var res = response.body()!!.toString()
                        val jsonObject = JSONObject(res)
                        if (jsonObject.getString("status").equals("true")) {

                            pDialog.dismiss()

                            // Both branches read the same seven fields and fill the same labels;
                            // only amount status "1" also makes the receipt row visible, while any
                            // other value or null leaves that row as the layout set it.
                            if (amountstatus == "1") {
                                amount = jsonObject.getString("amount")
                                transaction_type = jsonObject.getString("transaction_type")
                                transaction_note = jsonObject.getString("transaction_note")
                                transaction_from = jsonObject.getString("transaction_from")
                                tx_request_number = jsonObject.getString("tx_request_number")
                                amount_status = jsonObject.getString("amount_status")
                                insert_date = jsonObject.getString("insert_date")

                                // Transaction type "1" shows the downward arrow; every other
                                // value, including an empty string, shows the upward arrow.
                                if (transaction_type == "1") {
                                    img.setImageResource(R.drawable.ic_arrow_downward_black_24dp)
                                } else {
                                    img.setImageResource(R.drawable.ic_arrow_upward_black_24dp)
                                }

                                lvreciept.visibility = View.VISIBLE
                                tvtransactionid.text = tx_request_number
                                tvdate.text = insert_date
                                tvremarks.text = transaction_note

                                // Sources "0" and "2" both show "Admin". A value outside 0 to 3
                                // sets no text, so tvreason keeps whatever the layout gave it.
                                if (transaction_from == "0") {
                                    tvreason.text = "Admin"
                                } else if (transaction_from == "1") {
                                    tvreason.text = "Razor Pay"
                                } else if (transaction_from == "2") {
                                    tvreason.text = "Admin"
                                } else if (transaction_from == "3") {
                                    tvreason.text = "Student"
                                }

                                // Prefixes the rupee sign and a space, so an amount of "250" is
                                // shown as "₹ 250".
                                tvamount.text = "\u20B9 " + amount
                            } else {
                                amount = jsonObject.getString("amount")
                                transaction_type = jsonObject.getString("transaction_type")
                                transaction_note = jsonObject.getString("transaction_note")
                                transaction_from = jsonObject.getString("transaction_from")
                                amount_status = jsonObject.getString("amount_status")
                                insert_date = jsonObject.getString("insert_date")
                                tx_request_number = jsonObject.getString("tx_request_number")

                                // Same arrow choice as the status "1" branch: "1" gives the
                                // downward arrow, anything else the upward one.
                                if (transaction_type == "1") {
                                    img.setImageResource(R.drawable.ic_arrow_downward_black_24dp)
                                } else {
                                    img.setImageResource(R.drawable.ic_arrow_upward_black_24dp)
                                }

                                tvtransactionid.text = tx_request_number
                                tvdate.text = insert_date
                                tvremarks.text = transaction_note

                                // Same source-to-label mapping as above; unmatched values leave
                                // tvreason untouched.
                                if (transaction_from == "0") {
                                    tvreason.text = "Admin"
                                } else if (transaction_from == "1") {
                                    tvreason.text = "Razor Pay"
                                } else if (transaction_from == "2") {
                                    tvreason.text = "Admin"
                                } else if (transaction_from == "3") {
                                    tvreason.text = "Student"
                                }

                                tvamount.text = "\u20B9 " + amount

                            }

                        } else {
                            // A reply with any status other than the string "true" shows the
                            // server's "msg" text; a reply without "msg" makes getString throw.
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()

                        }
                    } else {
                        pDialog.dismiss()
                        // Only HTTP 500 gets its own message; every other non-2xx code, such as
                        // 404 or 503, shows the longer generic text.
                        if (response.code() == 500) {
                            Toast.makeText(this@TransactionHistory, "Internal server error", Toast.LENGTH_SHORT).show()

                        } else {
                            Toast.makeText(this@TransactionHistory, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }

                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    // Called when the request could not complete or the reply could not be
                    // converted; the Throwable's message is shown as it is.
                    pDialog.dismiss()
                    Toast.makeText(this@TransactionHistory, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // With no network nothing is sent and only the Snackbar appears; the dialog was never
            // shown on this path, so the dismiss leaves it hidden.
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
