/*
 * Loads the signed-in user's wallet transaction history from the server and lists it in a vertical
 * RecyclerView. When the server reports no data, an image is shown instead. onCreateView binds the
 * views, reads the user id from shared preferences and builds the progress dialog before starting
 * the request, because apiwallettransactionhistory uses all three. The request runs asynchronously
 * through Retrofit. Its callback refills the shared transactionModel list, attaches a new
 * TransactionAdapter, and sends each row tap to TransactionHistory with that row's values.
 */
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

class AllFragment : Fragment() {
    lateinit var rvtransaction: RecyclerView
    lateinit var mainrelay: RelativeLayout
    /**
     * Holds the stored user_id, or null if none was saved. The empty-string start value lasts only
     * until onCreateView reads the preferences.
     */
    var userid: String? = ""
    lateinit var pDialog: ProgressDialog
    lateinit var tvdata: ImageView
    /**
     * Backing list for the adapter. It lives as long as the fragment and is refilled by each
     * response rather than replaced.
     */
    val transactionModel: java.util.ArrayList<TransactionModel> = java.util.ArrayList<TransactionModel>()

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view =  inflater.inflate(R.layout.fragment_all, container, false)
        mainrelay = view.findViewById(R.id.mainrelay)
        tvdata = view.findViewById(R.id.tvdata)
        rvtransaction = view.findViewById(R.id.rvtransaction)
        rvtransaction.setHasFixedSize(true)
        rvtransaction.setLayoutManager(LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false))
        val sharedPreferences = activity!!.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", null)

        // The dialog is built once per view and dismissed at once so it starts hidden. Only a
        // request that actually goes out shows it.
        pDialog = Progressbar.progressDialog(activity!!);
        pDialog.dismiss();
        apiwallettransactionhistory()
        return view
    }


    fun apiwallettransactionhistory() {
        // Clearing first makes a reload replace the rows instead of appending to them.
        transactionModel.clear()
        // With no network, no call is made. The dialog is dismissed and the nointernet message
        // appears as a snackbar on mainrelay.
        if (AppUtils.isNetworkAvalilable(activity!!)) {
            pDialog.show()
            val obj = JsonObject()
            obj.addProperty("app_key", AppUtils.apiKey)
            obj.addProperty("user_id", userid)
            val call: Call<JsonObject> = AppUtils.getService().apiwallettransactionhistory(obj)
            call.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    // A reply that comes after the user has left the screen is dropped.
                    if (activity == null) return
                    if (response.isSuccessful) {
                        // The Gson body is parsed again as org.json through its string form. The
                        // dialog is dismissed only after that parse succeeds.
                        val jsonObject = JSONObject(response.body()!!.toString())
                        pDialog.dismiss()
                        // Status is compared as text, so only a value whose string form is exactly
                        // "true" counts as success.
                        if (jsonObject.getString("status") == "true") {
                            tvdata.visibility = View.GONE
                            val jsonArray :JSONArray = jsonObject.getJSONArray("all_history")
                            // Each element of all_history becomes one TransactionModel, with its
                            // seven string fields passed in constructor order.
                            for (i in 0 until jsonArray.length()) {
                                val json = jsonArray.getJSONObject(i)
                                transactionModel.add(
                                        TransactionModel(
                                                json.getString("transaction_id"),
                                                json.getString("amount"),
                                                json.getString("transaction_type"),
                                                json.getString("transaction_from"),
                                                json.getString("transaction_note"),
                                                json.getString("amount_status"),
                                                json.getString("insert_date")
                                        )
                                )
                            }


                            // A new adapter is built on every successful response, so the click
                            // listener has to be attached again each time.
                            val adapter =
                                TransactionAdapter(activity!!, transactionModel)
                            rvtransaction.setAdapter(adapter)
                            adapter.setItemClickListener(object : TransactionAdapter.ItemClickListener {
                                // The two values the adapter reports for the tapped row are
                                // forwarded unchanged as the transactionid and amountstatus
                                // extras.
                                override  fun onItemClick(view: View, category_id: String, amountstatus: String) {
                                    Log.e("categoryId  ","screen  1     "+category_id)
                                    val intent = Intent(
                                            activity!!,
                                            TransactionHistory::class.java
                                    )
                                    intent.putExtra("transactionid", category_id)
                                    intent.putExtra("amountstatus", amountstatus)
                                    startActivity(intent)
                                }
                            })
                        } else {
                            // Any other status shows the empty-state image and the server's msg
                            // text. The list was already cleared, but the adapter is left as it
                            // was.
                            tvdata.visibility = View.VISIBLE
                            Snackbar.make(
                                mainrelay,
                                jsonObject.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        pDialog.dismiss()
                        // HTTP 500 gets its own toast. Every other unsuccessful code falls back to
                        // one general message.
                        if (response.code() == 500){
                            Toast.makeText(activity!!, "Internal server error",Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(activity!!, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",Toast.LENGTH_SHORT).show()
                        }                  }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    // Called when no HTTP response could be used, for example on a network or
                    // conversion error. The throwable's message is shown as is.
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
