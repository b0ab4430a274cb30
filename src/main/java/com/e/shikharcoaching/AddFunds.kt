/*
 * Takes a top-up amount, runs it through Razorpay checkout and, once the payment succeeds, reports
 * the transaction to the backend so the user's wallet is credited. onCreate reads the user id,
 * email and mobile from the MyPrf preferences and wires the Next button, which checks the amount
 * before calling startPayment. startPayment keeps the amount in paidamount and opens checkout.
 * Razorpay then calls onPaymentSuccess, which passes the payment id and that kept amount to
 * apiupdateuserwalletbalance. A "true" status from the server opens PaymentSuccess; any other
 * outcome shows a message and leaves the user on this screen.
 */
package com.e.shikharcoaching

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.e.bitcoin.Utitly.Progressbar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements PaymentResultListener so that Razorpay can hand the checkout result back to this
 * activity through the two override methods.
 */
class AddFunds : AppCompatActivity(), PaymentResultListener {
    lateinit var imgback : ImageView
    lateinit var edtamount : EditText
    lateinit var btnnext : AppCompatButton
    lateinit var btnupload : AppCompatButton
    lateinit var progressDoalog: ProgressDialog
    /**
     * Filled from preferences in onCreate. It stays null if no user_id was saved, and that null is
     * sent as-is in the wallet update body.
     */
    var userid : String? = ""

    lateinit var mainrelay : LinearLayout

    lateinit var tvrequestview : TextView
    lateinit var tvrequestnumber : TextView
    lateinit var tvrequestamount : TextView
    lateinit var tvrequestday : TextView
    lateinit var tvrequeststatus : TextView
    lateinit var tvtitleamount : TextView

    lateinit var rl : RelativeLayout
    lateinit var rldetails : RelativeLayout

    lateinit var imgquestion1 : ImageView
    lateinit var imgquestion : ImageView

    var count : Int = 0


    var ac_holder_name: String? = ""
    var account_number: String? = ""
    var ifsc_code: String? = ""
    var fund_request_id: String? = ""
    var request_amount: String? = ""
    var request_number: String? = ""
    var request_status: String? = ""
    var fund_payment_receipt: String? = ""
    var insert_date: String? = ""
    var status: String? = ""
    lateinit var pDialog : ProgressDialog
    /**
     * These are inclusive bounds in whole rupees, as the user types them. For example, 50 and
     * 100000 both pass, while 49 and 100001 are rejected.
     */
    var min_amt : Int = 50
    var max_amt : Int = 100000
    internal var internalObject = JsonObject()

    var photoUri: Uri? = null
    var mobile : String? = ""
    var email : String? = ""
    private val MY_PERMISSIONS_REQUEST_STORAGE_CODE = 197
    private val MY_PERMISSIONS_REQUEST_CAMERA_CODE = 341
    private val GALLERY = 1
    private val CAMERA = 2
    var checkvalue = ""
    var image_uri: Uri? = null
    var imageFilePath = ""
    /**
     * Carries the amount from startPayment to onPaymentSuccess, because the success callback only
     * receives the payment id.
     */
    var paidamount : String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_funds)

        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener { onBackPressed() }

        edtamount = findViewById(R.id.edtamount)

        mainrelay = findViewById(R.id.mainrelay)

        btnnext = findViewById(R.id.btnnext)
        tvrequestnumber = findViewById(R.id.tvrequestnumber)
        tvrequestamount = findViewById(R.id.tvrequestamount)
        tvrequestday = findViewById(R.id.tvrequestday)
        tvrequeststatus = findViewById(R.id.tvrequeststatus)
        tvtitleamount = findViewById(R.id.tvtitleamount)

        rl = findViewById(R.id.rl)
        rldetails = findViewById(R.id.rldetails)
        btnupload = findViewById(R.id.btnupload)
        tvrequestview = findViewById(R.id.tvrequestview)
        imgquestion = findViewById(R.id.imgquestion)

        // The dialog is built and then dismissed at once so that it starts hidden. It is shown
        // only while the wallet update request is running.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()


        progressDoalog = ProgressDialog(this)


        // If these keys are missing, the values stay null. startPayment later turns a null email
        // or mobile into an empty string for the checkout prefill.
        val pref8 = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = pref8.getString("user_id", null)
        email = pref8.getString("email", null)
        mobile = pref8.getString("mobile", null)

        btnnext.setOnClickListener {
            hideKeyboard()
            val value : Int = edtamount.text.length
            // An empty field is caught first, so parseInt is never called with no text.
            if(value ==0){
                Snackbar.make(mainrelay, "Please enter your amount", Snackbar.LENGTH_SHORT).show()
            } else if(Integer.parseInt(edtamount.text.toString()) >= min_amt && Integer.parseInt(edtamount.text.toString()) <= max_amt){
                // A non-empty request_status blocks a new payment. The field starts as an empty
                // string, so payment goes ahead unless something has set it.
                if(!request_status.equals("") && request_status!!.isNotEmpty()){
                    Snackbar.make(mainrelay, "Add Fund Request is already in pending status.", Snackbar.LENGTH_SHORT).show()
                }else{
                    // The trimmed text is passed on as a string. It is converted to a number only
                    // when checkout options are built.
                    startPayment(edtamount.text.toString().trim())
                }
            }else{
                Snackbar.make(mainrelay, "minimum amount $min_amt and Maximum amount $max_amt", Snackbar.LENGTH_SHORT).show()
            }

        }


        btnupload.setOnClickListener { }

    }

    fun startPayment(amount: String) {
        paidamount = amount
        /*
        *  You need to pass current activity in order to let Razorpay create CheckoutActivity
        * */
        val activity: Activity = this@AddFunds
        val checkout = Checkout()

        if (mobile == null) {
            mobile = ""
        }
        if (email == null) {
            email = ""
        }
        try {
            val options = JSONObject()
            options.put("name", "Example Academy")
            options.put("description", "")
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png")
            options.put("currency", "INR")
            // Razorpay expects the amount in the smallest currency unit
            val payment = amount.toDouble() * 100
            // For example, "250" becomes 25000.0, which is stored in the options as a double.
            options.put("amount", payment)
            val preFill = JSONObject()
            preFill.put("email", email)
            preFill.put("contact", mobile)
            options.put("prefill", preFill)
            // Opens Razorpay's checkout over this activity. The result arrives later through
            // onPaymentSuccess or onPaymentError, not as a return value.
            checkout.open(activity, options)
        } catch (e: Exception) {
            Snackbar.make(mainrelay, "Error in payment: ", Snackbar.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    override fun onPaymentSuccess(razorpayid: String) {
        // The amount comes from the stored paidamount, because Razorpay supplies only the payment
        // id.
        apiupdateuserwalletbalance(razorpayid,paidamount)
    }

    override fun onPaymentError(code: Int, response: String) {

    }

    /**
     * Sends the user id, the Razorpay payment id and the paid amount to the wallet update
     * endpoint. It branches on connectivity, HTTP success and the "status" field in the reply.
     */
    fun apiupdateuserwalletbalance(razorpayid : String,amount : String?){
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val body = JsonObject()
            body.addProperty("app_key", AppUtils.getApiKey())
            body.addProperty("user_id", userid)
            body.addProperty("transaction_id", razorpayid)
            body.addProperty("wallet_balance", amount)
            // enqueue runs the request in the background. The result arrives later in onResponse
            // or onFailure, so this method returns before the server answers.
            AppUtils.getService().apiupdateuserwalletbalance(body).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        // The Gson body is turned into an org.json object to read its fields.
                        // Status is compared as the text "true", not as a boolean.
                        val json = JSONObject(response.body()!!.toString())
                        Log.e("res", "       $json")
                        val statuss = json.getString("status")
                        if (statuss == "true") {
                            pDialog.dismiss()
                            val intent = Intent(this@AddFunds,PaymentSuccess::class.java)
                            intent.putExtra("amount",amount)
                            // getString throws if transaction_no or insert_date is missing from a
                            // successful reply, so both fields are required.
                            intent.putExtra("transaction_id",json.getString("transaction_no"))
                            intent.putExtra("datentime",json.getString("insert_date"))
                            intent.putExtra("backscreen","1")
                            startActivity(intent)
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)

                            // The field is cleared so that the old amount is gone when the user
                            // comes back to this screen.
                            edtamount.text.clear()
                        } else {
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, json.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        // A 500 status gets its own message. Every other non-success code shares
                        // one generic message.
                        if (response.code() == 500) {
                            Toast.makeText(this@AddFunds, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@AddFunds, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@AddFunds, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // The dialog was never shown on this path, so this dismiss only makes sure it stays
            // hidden.
            pDialog.dismiss()
            Snackbar.make(
                mainrelay,
                R.string.nointernet,
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }






    private fun hideKeyboard() {
        val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // When no view has focus, there is no window token to use, so the method returns without
        // doing anything.
        val focused = currentFocus ?: return
        inputMethodManager.hideSoftInputFromWindow(focused.windowToken, 0)
    }


}
