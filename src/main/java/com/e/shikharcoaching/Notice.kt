/*
 * Shows the server's notice list in a vertical RecyclerView and opens NoticeDescription for a
 * tapped notice. onCreate binds the views, builds the progress dialog and then calls
 * apigetnoticelist. That method posts the app key through AppUtils.getService() and parses the
 * JSON reply with org.json. It fills noticeModel, then attaches a NoticeAdapter whose click
 * listener starts the detail screen. Every branch of the request, including failures and the
 * offline case, dismisses the shared dialog and reports problems by snackbar or toast.
 */
package com.e.shikharcoaching

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e.bitcoin.Utitly.Progressbar
import com.e.shikharcoaching.Adapter.NoticeAdapter
import com.e.shikharcoaching.Model.NoticeModel
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Notice : AppCompatActivity() {
    lateinit var pDialog: ProgressDialog
    lateinit var mainrelay: RelativeLayout
    lateinit var rvcategory:RecyclerView
    lateinit var imgback:ImageView
    lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Holds the rows given to NoticeAdapter, in the order of the "result" array, and is only ever
     * appended to.
     */
    val noticeModel:ArrayList<NoticeModel> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice)
        mainrelay=findViewById(R.id.mainrelay)
        rvcategory=findViewById(R.id.rvcategory)
        imgback=findViewById(R.id.imgback)
        imgback.setOnClickListener { onBackPressed() }
        rvcategory.setHasFixedSize(true)
        rvcategory.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // pDialog must be set here because apigetnoticelist uses it on every path, even the
        // offline one.
        pDialog=Progressbar.progressDialog(this)
        pDialog.dismiss()
        apigetnoticelist()
    }

    fun apigetnoticelist() {
        // With no network, no request is sent and only the nointernet snackbar is shown.
        if (AppUtils.isNetworkAvalilable(this)) {


            pDialog.show()
            val requestObject = JsonObject()
            // The request body carries only the app key.
            requestObject.addProperty("app_key", AppUtils.apiKey)
            AppUtils.getService().apigetnoticelist(requestObject).enqueue(object :
                Callback<JsonObject?> {
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    if (response.isSuccessful) {
                        // The Gson body is turned back into text so org.json can read it with
                        // getString and getJSONArray.
                        val result = response.body()!!.toString()
                        val json = JSONObject(result)
                        val status = json.getString("status")
                        // Any status other than the exact string "true" falls to the else branch,
                        // which shows the server's "msg" text.
                        if (status == "true") {
                            pDialog.dismiss()
                            val jsonarray = json.getJSONArray("result")
                            val size = jsonarray.length()
                            for (i in 0 until size) {
                                val jsonobject = jsonarray.getJSONObject(i)
                                // The keys are read exactly as spelled, and getString throws a
                                // JSONException if any key is absent from an item.
                                val notificationid = jsonobject.getString("notification_id")
                                val notificationtitle = jsonobject.getString("notification_titile")
                                val notificationdate = jsonobject.getString("notification_date")

                                noticeModel.add(
                                    NoticeModel(notificationid,notificationtitle,notificationdate  )
                                )
                            }

                            // The adapter is built after the loop, so it starts with the full
                            // list.
                            val adapter = NoticeAdapter(this@Notice, noticeModel)
                            rvcategory.adapter = adapter
                            // The adapter passes a notice's id and title to onItemClick, and these
                            // are sent on as the notificationid and notificationtitle extras.
                            adapter.setItemClickListener(object : NoticeAdapter.ItemClickListener {
                                override fun onItemClick(
                                    view: View,
                                    category_id: String,
                                    category_name: String
                                ) {
                                    val intent  = Intent(this@Notice, NoticeDescription::class.java)
                                    intent.putExtra("notificationid", category_id)
                                    intent.putExtra("notificationtitle", category_name)
                                    startActivity(intent)
                                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                                }
                            })
                        } else {
                            pDialog.dismiss()
                            val msg = json.getString("msg")
                            val mySnackbar = Snackbar.make(mainrelay, msg, Snackbar.LENGTH_SHORT)
                            mySnackbar.show()
                        }
                    } else {
                        pDialog.dismiss()
                        // A 500 status gets its own message, and any other non-2xx code gets the
                        // generic one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Notice,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@Notice,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Runs when no HTTP response arrives at all, such as on a connection failure, and
                // shows the throwable's message.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Notice, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // The dialog was never shown on this path, so this dismiss only keeps the branches
            // uniform.
            pDialog.dismiss()
            val mySnackbar = Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT)
            mySnackbar.show()
        }
    }
}
