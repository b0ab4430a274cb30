/*
 * Shows the signed-in user's wallet balance, a button that opens AddFunds, and a tabbed pager of
 * transaction lists. onCreate binds the views, reads user_id from the MyPrf preferences, builds
 * the progress dialog, attaches TrasactionslistAdapter to the ViewPager and links the TabLayout to
 * it, then calls apiuserwalletbalance. That call posts app_key and user_id through the Retrofit
 * service from AppUtils and writes the returned wallet_amt into tvbalance. It dismisses the dialog
 * on every outcome and reports failures by Toast or by a Snackbar on mainrelay.
 */
package com.e.shikharcoaching

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.e.bitcoin.Utitly.Progressbar
import com.e.shikharcoaching.Adapter.TrasactionslistAdapter
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Wallet : AppCompatActivity() {
    lateinit var imgback: ImageView
    lateinit var tvbalance: TextView
    lateinit var rladd: RelativeLayout
    lateinit var tvfund: RelativeLayout
    lateinit var viewPager: ViewPager
    lateinit var mainrelay: RelativeLayout
    lateinit var tabLayout: TabLayout
    lateinit var pDialog: ProgressDialog
    var userid: String? = ""
    var wallet_amt: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        imgback = findViewById(R.id.imgback)
        tvbalance = findViewById(R.id.tvbalance)
        rladd = findViewById(R.id.rladd)
        tvfund = findViewById(R.id.tvfund)
        imgback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        viewPager = findViewById(R.id.viewPager)
        mainrelay = findViewById(R.id.mainrelay)

        val sharedPreferences = getSharedPreferences("MyPrf", MODE_PRIVATE)
        // This is null when no user_id was saved, and Gson's addProperty then puts a JSON null for
        // user_id in the request body.
        userid = sharedPreferences.getString("user_id", null)
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        rladd.setOnClickListener {
            val intent = Intent(this,AddFunds::class.java)
            startActivity(intent)

        }
        // The pager gets its adapter before setupWithViewPager so the TabLayout can build one tab
        // per page from the adapter's page titles.
        val adapter = TrasactionslistAdapter(this, supportFragmentManager)
        viewPager.setAdapter(adapter)
        tabLayout = findViewById(R.id.tabs)
        tabLayout.setupWithViewPager(viewPager)
        apiuserwalletbalance()
    }

    /**
     * Without a network it skips the request and shows the nointernet Snackbar; otherwise the
     * dialog stays up until one of the callback branches dismisses it.
     */
    fun apiuserwalletbalance() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val obj = JsonObject()
            obj.addProperty("app_key", AppUtils.apiKey)
            obj.addProperty("user_id",userid)
            AppUtils.getService().apiuserwalletbalance(obj).enqueue(object :
                Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Wallet, t.message, Toast.LENGTH_SHORT).show()
                }

                // Retrofit delivers this callback on the main thread, so views can be updated
                // directly. An HTTP success still needs status to be the string "true": for
                // example, {"status":"true","wallet_amt":"250"} shows "₹ 250", while any other
                // status shows the server's msg.
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        val res = response.body()!!.toString()
                        val json = JSONObject(res)
                        if(json.getString("status").equals("true")){
                            pDialog.dismiss()

                            wallet_amt = json.getString("wallet_amt")
                            tvbalance.text = "₹ "+wallet_amt
                        }else{
                            pDialog.dismiss()
                            Snackbar.make(mainrelay,json.getString("msg"),Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        // A 500 response gets its own message; every other non-2xx code shows the
                        // same generic message.
                        if (response.code() == 500) {
                            Toast.makeText(this@Wallet, "Internal server error", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Toast.makeText(
                                this@Wallet,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay,R.string.nointernet,Snackbar.LENGTH_SHORT).show()
        }
    }
}
