/*
 * Shows the signed-in user's incoming wallet transactions in a vertical list and opens a detail
 * screen when a row is tapped. onCreateView binds the views, reads the user id from shared
 * preferences and calls apiwallettransactionhistory once. That method posts the app key and user
 * id through AppUtils.service and fills transactionModel from the reply's "in_history" array
 * inside a Retrofit callback. The progress dialog is created before the first call, shown or
 * dismissed around each request, and dismissed again in onDestroyView.
 */
package com.e.shikharcoaching.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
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

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InFragment : Fragment() {
    /**
     * Becomes null when no "user_id" is stored, and is then sent to the server in that state.
     */
    var userid: String? = ""
    lateinit var pDialog: ProgressDialog
    lateinit var rvtransaction: RecyclerView
    lateinit var mainrelay: RelativeLayout
    lateinit var tvdata:ImageView
    /**
     * Shared across every load: it is cleared at the start of each call, refilled from the reply,
     * and handed to the adapter.
     */
    val transactionModel = ArrayList<TransactionModel>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_all, container, false)
        mainrelay= view.findViewById(R.id.mainrelay)
        tvdata=view.findViewById(R.id.tvdata)
        rvtransaction=view.findViewById(R.id.rvtransaction)
        rvtransaction.setHasFixedSize(true);
        rvtransaction.setLayoutManager(LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false))

        val sharedPreferences = activity!!.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", null)

        // The dialog must exist before apiwallettransactionhistory runs, because that method shows
        // it; dismissing it at once keeps it hidden until a request actually starts.
        pDialog=Progressbar.progressDialog(activity!!);
        pDialog.dismiss()
        apiwallettransactionhistory()

        return view
    }

    fun apiwallettransactionhistory() {
        // Clearing first means a reload does not append a second copy of rows that were already
        // loaded.
        transactionModel.clear()
        if (AppUtils.isNetworkAvalilable(activity!!)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            jsonObject.addProperty("user_id", userid)
            val call = AppUtils.service.apiwallettransactionhistory(jsonObject)
            call.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    // A reply that comes after the user has left the screen is dropped.
                    if (activity == null) return
                    if (response.isSuccessful()) {
                        // The Gson body is printed to text and parsed again as an org.json object,
                        // so the org.json getters below can be used.
                        val jsonObject = JSONObject(response.body()!!.toString())
                        pDialog.dismiss()
                        val value = jsonObject.getString("status")
                        // getString returns the value's text, so both a boolean true and the
                        // string "true" pass here; any other value, such as "false", shows tvdata
                        // instead of the list.
                        if (value == "true") {
                            tvdata.visibility=View.GONE
                            val jsonArray = jsonObject.getJSONArray("in_history")
                            val jsonArraylen=jsonArray.length()

                            // Each element must carry all seven keys, because getString throws
                            // JSONException on a missing key; their order follows the
                            // TransactionModel constructor arguments.
                            for (i in 0 until jsonArraylen){
                                val json=jsonArray.getJSONObject(i)
                                transactionModel.add(TransactionModel(
                                    json.getString("transaction_id"),
                                    json.getString("amount"),
                                    json.getString("transaction_type"),
                                    json.getString("transaction_from"),
                                    json.getString("transaction_note"),
                                    json.getString("amount_status"),
                                    json.getString("insert_date")
                                ))

                            }

                            // A new adapter is attached on every successful load, so the click
                            // listener is set again each time.
                            val adapter = TransactionAdapter(activity!!, transactionModel)
                            rvtransaction.adapter = adapter
                            adapter.setItemClickListener(object : TransactionAdapter.ItemClickListener {
                                // category_id comes from the tapped row and is passed to
                                // TransactionHistory as the "transactionid" extra, together with
                                // amountstatus.
                                override fun onItemClick(view: View, category_id: String, amountstatus: String) {
                                    val intent=Intent(activity!!,TransactionHistory::class.java)
                                    intent.putExtra("transactionid",category_id)
                                    intent.putExtra("amountstatus",amountstatus)
                                    startActivity(intent)

                                }
                            })

                        }else{
                            tvdata.visibility=View.VISIBLE
                        }
                    } else {
                        pDialog.dismiss()
                        // Only HTTP 500 gets its own message; every other unsuccessful code, for
                        // example 404, shows the generic text.
                        if (response.code() == 500) {
                            Toast.makeText(activity!!, "Internal server error", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Toast.makeText(
                                activity!!,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    // This uses the same early return as onResponse; in that case the open dialog
                    // is closed by onDestroyView instead.
                    if (activity == null) return
                    pDialog.dismiss()
                    Toast.makeText(activity!!, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // With no network, no request is sent; the snackbar is anchored on mainrelay, so that
            // view must already be bound.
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
