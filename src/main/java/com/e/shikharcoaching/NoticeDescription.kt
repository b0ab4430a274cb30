/*
 * Shows the details of one notice. onCreate takes the notice id and title from the launching
 * intent, binds the views and creates the progress dialog. Every onResume then posts the id and
 * the app key to a notice-details endpoint and fills the title, date and HTML body from the reply.
 * onCreate must run before any request, because the request code shows and dismisses the dialog
 * that onCreate creates. Every outcome of the request dismisses the dialog, and each outcome other
 * than a successful status shows a Snackbar or Toast.
 */
package com.e.shikharcoaching

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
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

class NoticeDescription : AppCompatActivity() {
    lateinit var tvtitle: TextView
    lateinit var imgback: ImageView
    lateinit var pDialog: ProgressDialog
    /**
     * Set from the "notificationid" extra in onCreate. getStringExtra returns null when the extra
     * is absent, so the id sent in the request can be null.
     */
    var notificationid: String? = ""
    var notificationtitle: String? = ""
    var details: String? = ""
    /**
     * notificationdate and details are overwritten for each entry of the reply's result array.
     */
    var notificationdate: String? = ""
    lateinit var mainrelay: RelativeLayout
    lateinit var noticedetails: WebView
    lateinit var noticetitle: TextView
    lateinit var noticedate: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice_description)
        mainrelay = findViewById(R.id.mainrelay)
        imgback = findViewById(R.id.imgback)
        tvtitle = findViewById(R.id.tvtitle)
        noticedetails = findViewById(R.id.noticedetails)
        noticetitle = findViewById(R.id.noticetitle)
        noticedate = findViewById(R.id.noticedate)

        notificationid = intent.getStringExtra("notificationid")
        notificationtitle = intent.getStringExtra("notificationtitle")
        // The header text comes from the intent and is never changed by the reply, which fills
        // noticetitle instead.
        tvtitle.text = notificationtitle
        imgback.setOnClickListener {
            onBackPressed()
        }
        // The dialog is created here so the lateinit field is set before onResume's request uses
        // it; dismissing it keeps it hidden until the request starts.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
    }

    /**
     * onResume follows onCreate and runs again whenever the screen returns to the foreground, so
     * the details are fetched again each time.
     */
    override fun onResume() {
        apiviewnoticedetails()
        super.onResume()
    }

    fun apiviewnoticedetails() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.getApiKey())
            internalObject.addProperty("notification_id",notificationid)
            // the request carries the app key, so only the notification id is logged
            Log.e("internalObject", "           $notificationid")
            val req = AppUtils.getService().apiviewnoticedetails(internalObject)
            req.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(
                        call: Call<JsonObject?>,
                        response: Response<JsonObject?>
                ) {
                    if (response.isSuccessful) {

                        // The Gson body is turned back into text and parsed with org.json; the
                        // code expects a body whenever the response is successful.
                        JSONObject(response.body()!!.toString()).let { jsonObj ->
                            val status = jsonObj.getString("status")
                            if (status == "true") {
                                pDialog.dismiss()
                                jsonObj.getJSONArray("result").let { jsonArray ->
                                    var i = 0
                                    val arraySize = jsonArray.length()
                                    // Every entry writes into the same three views. With two
                                    // entries, the second entry's title, date and body are what
                                    // stay on screen.
                                    while (i < arraySize) {
                                        jsonArray.getJSONObject(i).let { jsonObject ->
                                            val notificationtitle =
                                                jsonObject.getString("notification_titile")
                                            notificationdate =
                                                jsonObject.getString("notification_date")
                                            details = jsonObject.getString("details")
                                            noticetitle.text = notificationtitle
                                            noticedate.text =
                                                jsonObject.getString("notification_date")
                                            // A null base URL renders details as inline HTML
                                            // decoded as UTF-8, with no page address to resolve
                                            // relative links against.
                                            noticedetails.loadDataWithBaseURL(
                                                null,
                                                details!!,
                                                "text/html",
                                                "utf-8",
                                                null
                                            )
                                        }
                                        i++
                                    }
                                }
                            } else {
                                // A status other than "true" is treated as a refusal, and the
                                // reply's msg text is shown as a Snackbar.
                                pDialog.dismiss()
                                val msg = jsonObj.getString("msg")
                                Snackbar.make(mainrelay, msg, Snackbar.LENGTH_SHORT).show()
                            }
                        }
                    } else {
                        pDialog.dismiss()
                        // Only code 500 gets its own message; every other unsuccessful code gets
                        // the general one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                    this@NoticeDescription,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                    this@NoticeDescription,
                                    "Server has encountered a problem and needs to close." +
                                            " We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Called when no HTTP response arrives at all. t.message can be null.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@NoticeDescription, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            // When the network check fails, no request is sent and only the no-internet Snackbar
            // appears.
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
