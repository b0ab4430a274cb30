package com.e.shikharcoaching.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e.bitcoin.Utitly.Progressbar
import com.e.shikharcoaching.Adapter.TransactionAdapter
import com.e.shikharcoaching.Model.TransactionModel
import com.e.shikharcoaching.R
import com.e.shikharcoaching.TransactionHistory
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists the wallet transactions for the user id saved in "MyPrf" and opens TransactionHistory for
 * a tapped row.
 */
class AllFragment : Fragment() {
    lateinit var rvtransaction: RecyclerView
    lateinit var mainrelay: RelativeLayout
    var userid: String? = ""
    lateinit var pDialog: ProgressDialog
    lateinit var tvdata: ImageView
    val noticeModel: java.util.ArrayList<TransactionModel> = java.util.ArrayList<TransactionModel>()

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val vi =  inflater.inflate(R.layout.fragment_all, container, false)
        mainrelay = vi.findViewById<RelativeLayout>(R.id.mainrelay)
        tvdata = vi.findViewById<ImageView>(R.id.tvdata)
        rvtransaction = vi.findViewById<RecyclerView>(R.id.rvtransaction)
        rvtransaction.setHasFixedSize(true)
        rvtransaction.setLayoutManager(LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false))
        val sharedPreferences = activity!!.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        // This is null when no id was saved. Gson then sends user_id as JSON null.
        userid = sharedPreferences.getString("user_id", null)

        // Created here and closed at once, so it is visible only between show() and the dismiss in
        // each callback.
        pDialog = Progressbar.progressDialog(activity!!);
        pDialog.dismiss();
        apiwallettransactionhistory()
        return vi
    }


    fun apiwallettransactionhistory() {
        // Cleared before every load so a repeated call does not append duplicate rows. On the
        // offline path the list stays empty.
        noticeModel.clear()
        if (AppUtils.isNetworkAvalilable(activity!!)) {
            pDialog.show()
            val `object` = JsonObject()
            `object`.addProperty("app_key", AppUtils.apiKey)
            `object`.addProperty("user_id", userid)
            val call: Call<JsonObject> = AppUtils.getService().apiwallettransactionhistory(`object`)
            call.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    // A reply that comes after the user has left the screen is dropped.
                    if (activity == null) return
                    if (response.isSuccessful) {
                        // The Gson body is re-parsed with org.json. Any missing key makes
                        // getString or getJSONArray throw, so every field below must be present in
                        // each entry.
                        val jsonObject = JSONObject(response.body()!!.toString())
                        // Dismissed before the status check so the dialog closes on both the
                        // success and the error-message branch.
                        pDialog.dismiss()
                        // The status is compared as text. A JSON boolean true also reads back as
                        // "true" through getString.
                        if (jsonObject.getString("status") == "true") {
                            tvdata.visibility = View.GONE
                            val jsonArray :JSONArray = jsonObject.getJSONArray("all_history")
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject1 = jsonArray.getJSONObject(i)
                                noticeModel.add(
                                        TransactionModel(
                                                jsonObject1.getString("transaction_id"),
                                                jsonObject1.getString("amount"),
                                                jsonObject1.getString("transaction_type"),
                                                jsonObject1.getString("transaction_from"),
                                                jsonObject1.getString("transaction_note"),
                                                jsonObject1.getString("amount_status"),
                                                jsonObject1.getString("insert_date")
                                        )
                                )
                            }


                            // A fresh adapter is built on each successful load, replacing any
                            // earlier one on the list.
                            val adapter =
                                TransactionAdapter(activity!!, noticeModel)
                            rvtransaction.setAdapter(adapter)
                            adapter.setItemClickListener(object : TransactionAdapter.ItemClickListener {
                                override  fun onItemClick(view: View, categoryID: String, amountstatus: String) {
                                    Log.e("categoryId  ","screen  1     "+categoryID)
                                    val i = Intent(
                                            activity!!,
                                            TransactionHistory::class.java
                                    )
                                    i.putExtra("transactionid", categoryID)
                                    i.putExtra("amountstatus", amountstatus)
                                    startActivity(i)
                                }
                            })
                        } else {
                            // The image serves as the empty state whenever status is not "true".
                            tvdata.visibility = View.VISIBLE
                            Snackbar.make(
                                mainrelay,
                                jsonObject.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        pDialog.dismiss()
                        // A 500 gets its own message. Every other non-success code shares the
                        // generic one.
                        if (response.code() == 500){
                            Toast.makeText(activity!!, "Internal server error",Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(activity!!, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",Toast.LENGTH_SHORT).show()
                        }                  }
                }

                // This runs for network errors and for responses that could not be converted. The
                // throwable's message may be null.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    if (activity == null) return
                    pDialog.dismiss()
                    Toast.makeText(activity!!, t.message,Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    /** The progress dialog goes with the view, so none is left open when a late reply comes. */
    override fun onDestroyView() {
        pDialog.dismiss()
        super.onDestroyView()
    }

}
