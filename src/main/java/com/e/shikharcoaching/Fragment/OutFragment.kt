/*
 * Shows the stored user's outgoing wallet transactions as a list. Creating the view reads the user
 * id from preferences, prepares a progress dialog and sends one history request. The Retrofit
 * callback turns the reply's "out_history" array into rows in the shared transactionModel list,
 * binds a new TransactionAdapter to it, and opens TransactionHistory when a row is tapped. The
 * tvdata image is hidden when the server reports success and shown when it does not. Errors appear
 * as a Snackbar on mainrelay or as a Toast, depending on where they arise.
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

class OutFragment : Fragment() {

    lateinit var rvtransaction: RecyclerView
    lateinit var tvdata: ImageView
    lateinit var pDialog: ProgressDialog
    /**
     * Null when "MyPrf" holds no "user_id"; Gson then sends it as a JSON null in the request body.
     */
    var userid: String? = ""
    lateinit var mainrelay: RelativeLayout
    /**
     * One list serves every request and every adapter; it is cleared at the start of each call, so
     * a repeated fetch replaces rows instead of duplicating them.
     */
    val transactionModel = ArrayList<TransactionModel>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment

        val view = inflater.inflate(R.layout.fragment_all, container, false)
        mainrelay = view.findViewById(R.id.mainrelay)
        tvdata = view.findViewById(R.id.tvdata)
        rvtransaction = view.findViewById(R.id.rvtransaction)
        rvtransaction.setHasFixedSize(true)
        rvtransaction.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        var sp = activity!!.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sp.getString("user_id", null)
        // The dialog is dismissed at once so it stays hidden until a request is actually sent.
        pDialog = Progressbar.progressDialog(activity!!)
        pDialog.dismiss()
        // Runs on every onCreateView, so coming back to this view fetches the history again.
        apiwallettransactionhistory()
        return view
    }

    fun apiwallettransactionhistory() {

        transactionModel.clear()
        if (AppUtils.isNetworkAvalilable(activity!!)) {
            pDialog.show()
            val obj: JsonObject = JsonObject()
            obj.addProperty("app_key", AppUtils.apiKey)
            obj.addProperty("user_id", userid)

            val call = AppUtils.service.apiwallettransactionhistory(obj)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // A reply that comes after the user has left the screen is dropped.
                    if (activity == null) return
                    if (response.isSuccessful) {

                        // The Gson body is turned into text and parsed again with org.json so
                        // getString and getJSONArray can be used; a missing key throws
                        // JSONException, which nothing here catches.
                        val data = response.body()!!.toString()
                        val obj = JSONObject(data)
                        pDialog.dismiss()
                        // Only the text "true" counts as success; any other status shows the
                        // empty-state image and the server's "msg".
                        if (obj.getString("status") == "true") {
                            tvdata.visibility = View.GONE
                            val jsonArray = obj.getJSONArray("out_history")
                            val size = jsonArray.length()
                            // Each array element must hold all seven keys; they are passed to
                            // TransactionModel in this order.
                            for (i in 0 until size) {
                                val json = jsonArray.getJSONObject(i)
                                val transactionid = json.getString("transaction_id")
                                val amount = json.getString("amount")
                                val transactiontype = json.getString("transaction_type")
                                val transactionfrom = json.getString("transaction_from")
                                val transactionnote = json.getString("transaction_note")
                                val amountstatus = json.getString("amount_status")
                                val insertdate = json.getString("insert_date")
                                transactionModel.add(TransactionModel(transactionid, amount, transactiontype, transactionfrom, transactionnote, amountstatus, insertdate))
                            }
                            // A fresh adapter is built on every successful reply and wraps the
                            // same list.
                            val adapter = TransactionAdapter(activity!!, transactionModel)
                            rvtransaction.adapter = adapter
                            adapter.setItemClickListener(object : TransactionAdapter.ItemClickListener {
                                // The first string the adapter reports is sent as the
                                // "transactionid" extra, along with the row's amount status.
                                override fun onItemClick(view: View, category_id: String, amountstatus: String) {
                                    val intent = Intent(activity!!, TransactionHistory::class.java)
                                    intent.putExtra("transactionid", category_id)
                                    intent.putExtra("amountstatus", amountstatus)
                                    startActivity(intent)
                                }

                            })
                        } else {
                            tvdata.visibility = View.VISIBLE
                            Snackbar.make(mainrelay, obj.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        // Only HTTP 500 gets its own message; every other unsuccessful code shows
                        // the generic text.
                        when (response.code()) {

                            500 -> {
                                Toast.makeText(activity!!, "Internal server error", Toast.LENGTH_SHORT).show()
                            }

                            else -> {
                                Toast.makeText(
                                    activity!!,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    if (activity == null) return
                    pDialog.dismiss()
                    // The Throwable's message may be null, and it is passed to the Toast as it is.
                    Toast.makeText(activity!!, t.message, Toast.LENGTH_SHORT).show()
                }

            })

        } else {
            // With no network the dialog was never shown, so this dismiss only keeps it hidden
            // before the Snackbar appears.
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    /** The progress dialog goes with the view, so none is left open when a late reply comes. */
    override fun onDestroyView() {
        // Dismissing before super keeps the dialog from outliving the view it belongs to.
        pDialog.dismiss()
        super.onDestroyView()
    }

}
