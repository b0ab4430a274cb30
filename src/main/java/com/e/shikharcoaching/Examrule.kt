/*
 * Shows one exam's details and rules, and puts entry to the exam behind a wallet or card payment.
 * On creation it reads the exam id, category name and exam status from the launching intent, and
 * the user's id, email and mobile from the "MyPrf" preferences. It then sends two requests at the
 * same time: one fills the screen with exam details and two payment flags, and the other loads the
 * wallet balance. The submit button either opens Papers or, when both flags are "0", opens a
 * dialog that compares the wallet balance with the fee. That dialog either asks the server to
 * debit the fee from the wallet, or starts a Razorpay checkout; a successful checkout credits the
 * wallet on the server and moves on to PaymentSuccess.
 */
package com.e.shikharcoaching

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.e.bitcoin.Utitly.Progressbar
import com.e.shikharcoaching.View.Papers
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener

import jp.wasabeef.glide.transformations.BlurTransformation

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements PaymentResultListener so that Razorpay's checkout reports its outcome back to this
 * activity through onPaymentSuccess and onPaymentError.
 */
class Examrule : AppCompatActivity(), PaymentResultListener {
  /**
   * Created once in onCreate and reused by all four request methods. Each method shows it before
   * enqueuing its call and dismisses it in the success, error, failure and offline branches.
   */
  lateinit var pDialog: ProgressDialog
  lateinit var imgback: ImageView
  lateinit var bannerimage: ImageView
  lateinit var bannerimage1: ImageView
  lateinit var tvtitle: TextView
  lateinit var tvcourse: TextView
  lateinit var tvtime: TextView
  lateinit var tvquestion: TextView
  lateinit var tvmaskquestion: TextView
  lateinit var tvtotalmask: TextView
  lateinit var tvpassingmask: TextView
  lateinit var tvnegativemask: TextView
  lateinit var tvnegativepermaskquestion: TextView
  lateinit var tvamount: TextView
  lateinit var tvcoursename: TextView
  lateinit var tvexamifno: WebView
  lateinit var tvexamrule: WebView
  lateinit var btnsubmit: AppCompatButton
  lateinit var mainrelay: RelativeLayout
  /**
   * Filled from the "exam_id" intent extra. The details request and the wallet debit send it as
   * exam_id, and it is passed on to PaymentSuccess.
   */
  var course_id: String? = ""
  var subcourse_id: String? = ""
  var coursename: String? = ""
  var exam_title: String? = ""
  var exam_start_date: String? = ""
  var exam_start_time: String? = ""
  var exam_ending_date: String? = ""
  var exam_ending_time: String? = ""
  var no_of_question: String? = ""
  var marksperquestion: String? = ""
  var total_exam_marks: String? = ""
  var min_passing_marks: String? = ""
  var amount_to_play: String? = ""
  var exam_info: String? = ""
  var exam_rules: String? = ""
  var negative_marking: String? = ""
  var negative_marks_per_ques: String? = ""
  var banner_image: String? = ""
  var insert_date: String? = ""
  var course_name: String? = ""
  var sub_course_name: String? = ""
  var exam_id: String? = ""
  /**
   * Both flags are set from the details response. The submit button and its label take the
   * purchase path only when each one equals "0".
   */
  var user_premium_status: String? = ""
  var exam_payment_status: String? = ""
  /**
   * Read from the intent. Only "Live" enables the submit button; any other value becomes the
   * button's text and the button is disabled.
   */
  var examstatus: String? = ""
  lateinit var listDialog1: Dialog
  lateinit var tvbalance: TextView
  lateinit var btndatepicker: TextView
  lateinit var edtamount: EditText
  /**
   * Holds the amount handed to the last checkout. onPaymentSuccess receives only the payment id,
   * so it reads this field to credit the wallet.
   */
  var paidamount: String? = ""
  var userid: String? = ""
  var mobile: String? = ""
  var email: String? = ""
  /**
   * Filled by apiuserwalletbalance and parsed as an integer in datepicker, so the purchase dialog
   * needs the balance request to have completed first.
   */
  var wallet_amt: String? = ""
  /**
   * Holds the fee minus the wallet balance, and is written only when the balance is lower than the
   * fee.
   */
  var bitbalance: String? = "0"

  /**
   * Binds the views, reads the inputs, wires the back and submit buttons, and then sends the
   * details and balance requests. Both requests run at the same time, and either may finish first.
   */
  @SuppressLint("CommitPrefEdits", "SetTextI18n")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_examrule)
    mainrelay = findViewById(R.id.mainrelay)
    imgback = findViewById(R.id.imgback)
    tvtitle = findViewById(R.id.tvtitle)
    tvcourse = findViewById(R.id.tvcourse)
    tvtime = findViewById(R.id.tvtime)
    tvquestion = findViewById(R.id.tvquestion)
    tvmaskquestion = findViewById(R.id.tvmaskquestion)
    tvtotalmask = findViewById(R.id.tvtotalmask)
    tvpassingmask = findViewById(R.id.tvpassingmask)
    tvnegativemask = findViewById(R.id.tvnegativemask)
    tvnegativepermaskquestion = findViewById(R.id.tvnegativepermaskquestion)
    tvamount = findViewById(R.id.tvamount)
    tvcoursename = findViewById(R.id.tvcoursename)
    btnsubmit = findViewById(R.id.btnsubmit)
    tvexamifno = findViewById(R.id.tvexamifno)
    tvexamrule = findViewById(R.id.tvexamrule)
    bannerimage1 = findViewById(R.id.bannerimage1)
    bannerimage = findViewById(R.id.bannerimage)
    imgback.setOnClickListener {
      onBackPressed()
    }
    val intent = intent
    course_id = intent.getStringExtra("exam_id")
    coursename = intent.getStringExtra("category_name")
    examstatus = intent.getStringExtra("examstatus")
    tvtitle.text = coursename
    // The user id, email and mobile can be null if the preferences lack them; startPayment later
    // turns a null email or mobile into an empty string before prefilling the checkout.
    val sharedPreferences: SharedPreferences =
      getSharedPreferences("MyPrf", MODE_PRIVATE)
    userid = sharedPreferences.getString("user_id", null)
    email = sharedPreferences.getString("email", null)
    mobile = sharedPreferences.getString("mobile", null)
    // Dismissed straight away, so the dialog is visible only while a request method has shown it.
    pDialog = Progressbar.progressDialog(this)
    pDialog.dismiss()
    // Follows the same checks as the label logic in apigetviewexamsdetails. When both status
    // fields are "0" it opens the purchase dialog with the current wallet balance and fee;
    // otherwise it starts Papers with the exam_id from the details response, not the intent extra.
    btnsubmit.setOnClickListener {
      if (user_premium_status == "0") {
        if (exam_payment_status == "0") {
          btnsubmit.text = "Purchase NOW"
          datepicker(wallet_amt!!, amount_to_play!!)
        } else {
          val intent = Intent(this@Examrule, Papers::class.java)
          intent.putExtra("test_id", exam_id)
          startActivity(intent)
          overridePendingTransition(R.anim.fadein, R.anim.fadeout)
          btnsubmit.text = "Start Now"
        }
      } else {
        val intent = Intent(this@Examrule, Papers::class.java)
        intent.putExtra("test_id", exam_id)
        startActivity(intent)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
      }
    }
    apigetviewexamsdetails()
    apiuserwalletbalance()
  }

  /**
   * "0" means the dialog button starts a card checkout for the amount shown; "1" means the wallet
   * already covers the fee and the button debits it directly. datepicker resets it each time the
   * dialog opens.
   */
  var purchaseaddmoney: String = "0"
  /**
   * Builds the purchase dialog by comparing the wallet balance and the fee as integers. Both
   * strings must parse as integers, or toInt throws NumberFormatException.
   */
  private fun datepicker(walletamount: String, amouttopay: String) {
    listDialog1 = Dialog(this)
    listDialog1.setTitle("")
    val inflater =
      getSystemService(
        Context.LAYOUT_INFLATER_SERVICE
      ) as LayoutInflater
    val dialogView: View = inflater.inflate(R.layout.walletcheckdailog, null, false)
    listDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE)
    // The window background is made transparent so the rounded drawable set on the inflated view
    // shows its corners.
    listDialog1.window!!.setBackgroundDrawableResource(android.R.color.transparent)
    dialogView.background = resources.getDrawable(R.drawable.roundalert)
    tvbalance = dialogView.findViewById(R.id.tvbalance)
    edtamount = dialogView.findViewById(R.id.edtamount)
    btndatepicker = dialogView.findViewById(R.id.btndatepicker)
    tvbalance.text = "₹ $walletamount"
    // The amount field is read-only. It only displays the value chosen below, which the dialog
    // button then sends.
    edtamount.isEnabled = false
    // The four cases, with a fee of 50: balance 0 adds 50 by checkout; balance 50 pays 50 from the
    // wallet; balance 30 adds the 20 shortfall by checkout; balance 80 pays 50 from the wallet.
    if (walletamount.toInt() == 0) {
      edtamount.setText(amouttopay)
      btndatepicker.text = "Add $amouttopay rupees to start exam"
      purchaseaddmoney = "0"
    } else if (walletamount.toInt() == amouttopay.toInt()) {
      edtamount.setText(amouttopay)
      btndatepicker.text = "Pay $amouttopay rupees to start exam"
      purchaseaddmoney = "1"
    } else if (walletamount.toInt() < amouttopay.toInt()) {
      bitbalance = (amouttopay.toInt() - walletamount.toInt()).toString()
      edtamount.setText(bitbalance)
      purchaseaddmoney = "0"
      btndatepicker.text = "Add $bitbalance rupees to start exam"
    } else {
      edtamount.setText(amouttopay)
      purchaseaddmoney = "1"
      btndatepicker.text = "Pay $amouttopay rupees to start exam"
    }
    btndatepicker.setOnClickListener {
      if (edtamount.text.isEmpty()) {
        Snackbar.make(
          mainrelay,
          "Please enter your amount",
          Snackbar.LENGTH_SHORT
        ).show()
      } else {
        // With "0", the checkout is started for the shortfall or the full fee and the dialog stays
        // open behind it. With "1", the dialog closes once the debit request has been sent.
        if (purchaseaddmoney == "0") {
          startPayment(edtamount.text.toString().trim())
        } else {
          // Wallet balance covers the fee, so it is debited directly
          apidebitexamfees(edtamount.text.toString().trim(), course_id)
          listDialog1.dismiss()
        }
      }
    }
    listDialog1.setContentView(dialogView)
    listDialog1.setCancelable(true)
    listDialog1.show()
  }

  /**
   * Asks the server to take the exam fee from the user's wallet. When the status is "true" it
   * reloads the exam details and the wallet balance, so the button label and the stored balance
   * show whatever the server now reports.
   */
  fun apidebitexamfees(paymentamount: String?, examId: String?) {
    if (AppUtils.isNetworkAvalilable(this)) {
      pDialog.show()
      val internalObject = JsonObject()
      internalObject.addProperty("app_key", AppUtils.getApiKey())
      internalObject.addProperty("user_id", userid)
      internalObject.addProperty("exam_id", examId)
      internalObject.addProperty("exam_fees", paymentamount)
      // Logs a deep copy with app_key removed, so the request that is sent keeps the key while the
      // log line leaves it out.
      Log.e("internalObject", " internalObject      ${internalObject.deepCopy().also { it.remove("app_key") }}")
      AppUtils.getService().apidebitexamfees(internalObject).enqueue(object : Callback<JsonObject> {
        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
          if (response.isSuccessful) {
            // The Gson body is turned into a string and parsed again as an org.json JSONObject.
            // getString throws JSONException if "status" or "msg" is missing.
            val jsonObject = response.body()!!
            val result = jsonObject.toString()
            val jsonObject1 = JSONObject(result)
            // Only the exact string "true" counts as success; any other value shows the server's
            // msg in a snackbar.
            if (jsonObject1.getString("status") == "true") {
              pDialog.dismiss()
              apigetviewexamsdetails()
              apiuserwalletbalance()
              Toast.makeText(this@Examrule, jsonObject1.getString("msg"), Toast.LENGTH_SHORT).show()
            } else {
              pDialog.dismiss()
              Snackbar.make(mainrelay, jsonObject1.getString("msg"), Snackbar.LENGTH_SHORT).show()
            }
          } else {
            pDialog.dismiss()
            // A 500 response gets its own message, and every other non-success code shares one
            // general message.
            if (response.code() == 500) Toast.makeText(
              this@Examrule,
              "Internal server error",
              Toast.LENGTH_SHORT
            ).show() else Toast.makeText(
              this@Examrule,
              "Server has encountered a problem and needs to close. We are sorry for the " + "inconvenience.",
              Toast.LENGTH_SHORT
            ).show()
          }
        }

        // Transport failures, such as a timeout or a lost connection, show the throwable's
        // message.
        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
          pDialog.dismiss()
          Toast.makeText(this@Examrule, t.message, Toast.LENGTH_SHORT).show()
        }
      })
    } else {
      // When the network check fails, no request is sent and only a snackbar is shown.
      pDialog.dismiss()
      Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
    }
  }

  /**
   * Opens the Razorpay checkout for the given amount in rupees and stores that amount in
   * paidamount for onPaymentSuccess.
   */
  fun startPayment(amount: String) {
    paidamount = amount
    /*
       * You need to pass current activity in order to let Razorpay create CheckoutActivity
       */
    val activity: Activity = this
    val co = Checkout()
    // A null email or mobile is replaced with an empty string, so the prefill object always gets a
    // string value.
    if (mobile == null) {
      mobile = ""
    }
    if (email == null) {
      email = ""
    }
    try {
      val options = JSONObject()
      options.put("name", "Sample Academy")
      options.put("description", "")
      options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png")
      options.put("currency", "INR")
      // Checkout takes the amount in paise, so rupees are multiplied by 100: "20" becomes 2000.0.
      // A non-numeric string throws NumberFormatException here, which the catch below turns into a
      // payment error snackbar.
      options.put("amount", amount.toDouble() * (100))
      val prefill = JSONObject()
      prefill.put("email", email)
      prefill.put("contact", mobile)
      options.put("prefill", prefill)
      // The catch covers both building the options and opening the checkout. The payment result
      // arrives later through onPaymentSuccess or onPaymentError.
      co.open(activity, options)
    } catch (e: Exception) {
      Snackbar.make(
        mainrelay,
        "Error in payment: ",
        Snackbar.LENGTH_SHORT
      ).show()
      e.printStackTrace()
    }
  }

  /**
   * The payment id from checkout is sent as the transaction id when crediting the wallet with the
   * stored paidamount.
   */
  override fun onPaymentSuccess(razorpayid: String) {
    apiupdateuserwalletbalance(razorpayid, paidamount)
  }

  /**
   * Nothing changes here, so the purchase dialog stays open and the user can try the checkout
   * again.
   */
  override fun onPaymentError(i: Int, s: String) {
    // Payment errors are ignored
  }

  /**
   * Reports the checkout to the server as a wallet credit under the payment id. On success it
   * hands off to PaymentSuccess and finishes this screen.
   */
  fun apiupdateuserwalletbalance(razorpayid: String, paidamount: String?) {
    if (AppUtils.isNetworkAvalilable(this)) {
      pDialog.show()
      val internalObject = JsonObject()
      internalObject.addProperty("app_key", AppUtils.getApiKey())
      internalObject.addProperty("user_id", userid)
      internalObject.addProperty("transaction_id", razorpayid)
      // Sends the amount just paid, which may be the shortfall rather than the full fee.
      internalObject.addProperty("wallet_balance", paidamount)
      Log.e("res", "  internalObject     ${internalObject.deepCopy().also { it.remove("app_key") }}")
      AppUtils.getService().apiupdateuserwalletbalance(internalObject)
        .enqueue(object : Callback<JsonObject> {
          override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            if (response.isSuccessful) {
              val jsonObject = response.body()!!
              val result = jsonObject.toString()
              val jsonObject1 = JSONObject(result)
              Log.e("res", "  check     $jsonObject1    $paidamount")
              if (jsonObject1.getString("status") == "true") {
                pDialog.dismiss()
                // PaymentSuccess receives the paid amount, the server's transaction number and
                // time, the exam fee, and the exam id, category name and status extras this
                // activity was started with, plus "backscreen" set to "2".
                val intent = Intent(this@Examrule, PaymentSuccess::class.java)
                intent.putExtra("amount", paidamount)
                intent.putExtra("transaction_id", jsonObject1.getString("transaction_no"))
                intent.putExtra("datentime", jsonObject1.getString("insert_date"))
                intent.putExtra("paymentamount", amount_to_play)
                intent.putExtra("exam_id", course_id)
                intent.putExtra("category_name", coursename)
                intent.putExtra("backscreen", "2")
                intent.putExtra("examstatus", examstatus)
                startActivity(intent)
                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                // finish is called after startActivity, so going back from PaymentSuccess skips
                // this screen. The field clear on the next line still runs, because finish only
                // schedules the activity's destruction.
                finish()
                edtamount.text.clear()
              } else {
                pDialog.dismiss()
                Snackbar.make(mainrelay, jsonObject1.getString("msg"), Snackbar.LENGTH_SHORT).show()
              }
            } else {
              pDialog.dismiss()
              if (response.code() == 500) Toast.makeText(
                this@Examrule,
                "Internal server error",
                Toast.LENGTH_SHORT
              ).show() else Toast.makeText(
                this@Examrule,
                "Server has encountered a problem and needs to close. We are sorry for the " +
                            "inconvenience.",
                Toast.LENGTH_SHORT
              ).show()
            }
          }

          override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            pDialog.dismiss()
            Toast.makeText(this@Examrule, t.message, Toast.LENGTH_SHORT).show()
          }
        })
    } else {
      pDialog.dismiss()
      Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
    }
  }

  /**
   * Loads the payment flags and details of the exam in course_id and fills the screen. It is also
   * called after a wallet debit to refresh the button state.
   */
  fun apigetviewexamsdetails() {
    if (AppUtils.isNetworkAvalilable(this)) {
      pDialog.show()
      val internalObject = JsonObject()
      internalObject.addProperty("app_key", AppUtils.getApiKey())
      internalObject.addProperty("exam_id", course_id)
      internalObject.addProperty("user_id", userid)
      Log.e("res ", " ${internalObject.deepCopy().also { it.remove("app_key") }}")
      AppUtils.getService().apigetviewexamsdetails(internalObject)
        .enqueue(object : Callback<JsonObject> {
          override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            if (response.isSuccessful) {
              val jsonObject = response.body()!!
              val result = jsonObject.toString()
              val jsonObject1 = JSONObject(result)
              // The flags and the button state are set before "status" is checked, so they update
              // even when the status is not "true".
              user_premium_status = jsonObject1.getString("user_premium_status")
              exam_payment_status = jsonObject1.getString("exam_payment_status")
              if (examstatus == "Live") {
                btnsubmit.isEnabled = true
                if (user_premium_status == "0") {
                  if (exam_payment_status == "0") {
                    btnsubmit.text = "Purchase NOW"
                  } else {
                    btnsubmit.text = "Start Now"
                  }
                } else {
                  btnsubmit.text = "Start Now"
                }
              } else {
                btnsubmit.text = examstatus
                btnsubmit.isEnabled = false
              }
              if (jsonObject1.getString("status") == "true") {
                pDialog.dismiss()
                val jsonArray = jsonObject1.getJSONArray("exam_details")
                // Each array element overwrites the same fields, so with several elements the
                // screen shows the last one; an empty array leaves earlier values in place.
                for (i in 0 until jsonArray.length()) {
                  val jsonObject11 = jsonArray.getJSONObject(i)
                  exam_id = jsonObject11.getString("exam_id")
                  course_name = jsonObject11.getString("course_name")
                  sub_course_name = jsonObject11.getString("sub_course_name")
                  exam_title = jsonObject11.getString("exam_title")
                  exam_start_date = jsonObject11.getString("exam_start_date")
                  exam_start_time = jsonObject11.getString("exam_start_time")
                  exam_ending_date = jsonObject11.getString("exam_ending_date")
                  exam_ending_time = jsonObject11.getString("exam_ending_time")
                  no_of_question = jsonObject11.getString("no_of_question")
                  marksperquestion = jsonObject11.getString("marks per question")
                  total_exam_marks = jsonObject11.getString("total_exam_marks")
                  min_passing_marks = jsonObject11.getString("min_passing_marks")
                  amount_to_play = jsonObject11.getString("amount_to_play")
                  exam_info = jsonObject11.getString("exam_info")
                  exam_rules = jsonObject11.getString("exam_rules")
                  negative_marking = jsonObject11.getString("negative_marking")
                  negative_marks_per_ques =
                    jsonObject11.getString("negative_marks_per_ques")
                  banner_image = jsonObject11.getString("banner_image")
                  insert_date = jsonObject11.getString("insert_date")
                }
                // The info and the rules are HTML strings, shown in the two WebViews with no base
                // URL.
                tvexamifno.loadDataWithBaseURL(null, exam_info, "text/html", "utf-8", null)
                tvexamrule.loadDataWithBaseURL(null, exam_rules, "text/html", "utf-8", null)
                tvcourse.text = exam_title
                // Course and sub-course are joined with a slash, and the four schedule values
                // below are joined with single spaces.
                tvcoursename.text = "$course_name/$sub_course_name"
                tvtime.text =
                  "$exam_start_date $exam_start_time $exam_ending_date $exam_ending_time"
                tvquestion.text = no_of_question
                tvmaskquestion.text = marksperquestion
                tvtotalmask.text = total_exam_marks
                tvpassingmask.text = min_passing_marks
                tvnegativemask.text = negative_marks_per_ques
                tvamount.text = "₹ $amount_to_play"
                // The banner loads twice: sharp into bannerimage, and as a blurred copy (size 200
                // by 200, blur radius 12) into bannerimage1. DiskCacheStrategy.ALL caches both the
                // source and the transformed images on disk.
                Glide.with(bannerimage).load(banner_image).diskCacheStrategy(
                  DiskCacheStrategy.ALL
                ).into(bannerimage)
                Glide.with(this@Examrule).load(banner_image)
                    .override(200,200)
                  .diskCacheStrategy(
                    DiskCacheStrategy.ALL
                  ).apply(RequestOptions.bitmapTransform(BlurTransformation(12))).into(bannerimage1)
              } else {
                pDialog.dismiss()
              }
            } else {
              pDialog.dismiss()
              if (response.code() == 500) Toast.makeText(
                this@Examrule,
                "Internal server error",
                Toast.LENGTH_SHORT
              ).show() else Toast.makeText(
                this@Examrule,
                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                Toast.LENGTH_SHORT
              ).show()
            }
          }

          override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            pDialog.dismiss()
            Toast.makeText(this@Examrule, t.message, Toast.LENGTH_SHORT).show()
          }
        })
    } else {
      pDialog.dismiss()
      Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
    }
  }

  /**
   * Fetches the wallet balance into wallet_amt, which datepicker compares with the fee. It is
   * called on creation and again after a wallet debit.
   */
  fun apiuserwalletbalance() {
    if (AppUtils.isNetworkAvalilable(this)) {
      pDialog.show()
      val internalObject = JsonObject()
      internalObject.addProperty("app_key", AppUtils.getApiKey())
      internalObject.addProperty("user_id", userid)
      Log.e("res", "  ${internalObject.deepCopy().also { it.remove("app_key") }}")
      AppUtils.getService().apiuserwalletbalance(internalObject)
        .enqueue(object : Callback<JsonObject> {
          override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            if (response.isSuccessful) {
              val jsonObject = response.body()!!
              val result = jsonObject.toString()
              val jsonObject1 = JSONObject(result)
              if (jsonObject1.getString("status") == "true") {
                pDialog.dismiss()
                // The balance is stored as the raw string from the server; datepicker parses it
                // with toInt when the purchase dialog opens.
                wallet_amt = jsonObject1.getString("wallet_amt")
              } else {
                pDialog.dismiss()
                Snackbar.make(mainrelay, jsonObject1.getString("msg"), Snackbar.LENGTH_SHORT).show()
              }
            } else {
              pDialog.dismiss()
              if (response.code() == 500) Toast.makeText(
                this@Examrule,
                "Internal server error",
                Toast.LENGTH_SHORT
              ).show() else Toast.makeText(
                this@Examrule,
                "Server has encountered a problem and needs to close. We are sorry for the " +
                            "inconvenience.",
                Toast.LENGTH_SHORT
              ).show()
            }
          }

          override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            pDialog.dismiss()
            Toast.makeText(this@Examrule, t.message, Toast.LENGTH_SHORT).show()
          }
        })
    } else {
      pDialog.dismiss()
      Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
    }
  }
}
