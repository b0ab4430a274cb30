/*
 * Fetches success stories from the server when the screen opens and shows them as a single-column
 * list. onCreate inflates the layout, binds the views and then calls apigetsuccessstorys. That
 * method posts the app key through Retrofit and waits for an asynchronous callback. When the
 * status is "true", the callback copies each entry of the "succss_story" array into storyarray and
 * attaches a StoryAdapter over it. Otherwise it shows the empty-state view and a message. The
 * progress dialog is shown before the request and dismissed in the response, failure and offline
 * branches.
 */
package com.e.shikharcoaching

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e.bitcoin.Utitly.Progressbar
import com.e.shikharcoaching.Adapter.StoryAdapter
import com.e.shikharcoaching.Model.Storyarray
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SuccesStory : AppCompatActivity() {
    var imageaarray: String = ""
    var path: String = ""
    /**
     * Entries are only appended and never cleared, so each successful call adds its stories after
     * those already held.
     */
    val storyarray = ArrayList<Storyarray>()
    lateinit var gridLayoutManager: GridLayoutManager
    lateinit var pDialog: ProgressDialog
    lateinit var rvgallery: RecyclerView
    lateinit var tvdata: ImageView
    lateinit var mainrelay: RelativeLayout
    lateinit var imgback: ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_succes_story)
        // The dialog is created here and hidden at once, so it exists before apigetsuccessstorys
        // calls show on it.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        tvdata = findViewById(R.id.tvdata)
        mainrelay = findViewById(R.id.mainrelay)
        imgback = findViewById(R.id.imgback)
        rvgallery = findViewById(R.id.rvgallery)
        // A span count of 1 gives one item per row, which works like a plain vertical list.
        gridLayoutManager = GridLayoutManager(applicationContext, 1)
        rvgallery.layoutManager = gridLayoutManager
        imgback.setOnClickListener {
            onBackPressed()
        }
        // The request is started only after every lateinit view is assigned, because the callbacks
        // touch tvdata, mainrelay and rvgallery.
        apigetsuccessstorys()
    }

    fun apigetsuccessstorys() {
        // When there is no connection, the request and the dialog are skipped and only a snackbar
        // is shown.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.apiKey)
            val callRequest =
                AppUtils.getService().apigetsuccessstorys(internalObject)
            callRequest.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>,
                ) {
                    if (response.isSuccessful) {
                        // The Gson body is re-serialized into an org.json object so fields can be
                        // read with getString, which throws if a key is missing.
                        val res = JSONObject(response.body()!!.toString())
                        val status = res.getString("status")
                        // The status is compared as text, so both "true" and a boolean true, which
                        // getString turns into "true", reach this branch.
                        if (status == "true") {
                            pDialog.dismiss()
                            tvdata.visibility = View.GONE
                            val jsonarray: JSONArray = res.getJSONArray("succss_story")
                            // Each element keeps its position in the array, so the list shows
                            // stories in the order the server sent them.
                            for (i in 0 until jsonarray.length()) {
                                val jsonobject: JSONObject = jsonarray.getJSONObject(i)
                                storyarray.add(Storyarray(
                                    jsonobject.getString("user_name"),
                                    jsonobject.getString("exam_detail"),
                                    jsonobject.getString("profile_image"),
                                    jsonobject.getString("story"),
                                    jsonobject.getString("insert_date"),
                                ))
                            }
                            // The adapter is built once over the whole list after the loop has
                            // finished filling it.
                            val storyAdapter = StoryAdapter(this@SuccesStory, storyarray)
                            rvgallery.adapter = storyAdapter
                        } else {
                            tvdata.visibility = View.VISIBLE
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, res.getString("msg"), Snackbar.LENGTH_SHORT)
                                .show()
                        }
                    } else when (response.code()) {
                        500 -> {
                            pDialog.dismiss()
                            Toast.makeText(
                                this@SuccesStory, "Internal server error",
                                Toast.LENGTH_SHORT,
                            ).show()
                        }
                        else -> {
                            pDialog.dismiss()
                            Toast.makeText(
                                this@SuccesStory, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT,
                            ).show()
                        }
                    }
                }

                // Called for transport errors such as a timeout or a dropped connection; t.message
                // may be null.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@SuccesStory, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT)
                .show()
        }
    }

}
