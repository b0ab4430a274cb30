/*
 * Shows a screen of live and recent class videos that one network request fetches. onCreate binds
 * the views, sets a horizontal list for live videos and a vertical list for recent videos, reads
 * the stored user id and builds the progress dialog, then calls apigetrecentorlivevideoslist. When
 * the status is true, that method turns the live_video and recent_video JSON arrays into model
 * lists and hands them to their adapters. It also wires item clicks to open VideolinkView or an
 * external viewer. Every exit path dismisses the progress dialog, and errors are reported by
 * Snackbar or Toast.
 */
package com.e.shikharcoaching

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e.bitcoin.Utitly.Progressbar
import com.e.shikharcoaching.Adapter.LikeVideosAdapter
import com.e.shikharcoaching.Adapter.RecentVideosAdapter
import com.e.shikharcoaching.Model.LivideoModel
import com.e.shikharcoaching.Model.RecentvideoModel
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveClass : AppCompatActivity() {

    lateinit var imgback : ImageView
    lateinit var pDialog : ProgressDialog

    lateinit var rvlivevideos : RecyclerView
    lateinit var tvlive : TextView
    lateinit var rvrecentvideos : RecyclerView

    lateinit var mainrelay : LinearLayout

    /**
     * These are the backing lists for the two adapters. Rows are appended on each successful
     * response and never cleared, so they hold one response's rows because the request is only
     * started from onCreate.
     */
    val livevvideoModel = arrayListOf<LivideoModel>()
    val recentvideoModel = arrayListOf<RecentvideoModel>()

    var userid : String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_class)

        tvlive = findViewById(R.id.tvlive)
        rvlivevideos = findViewById(R.id.rvlivevideos)
        rvrecentvideos = findViewById(R.id.rvrecentvideos)
        mainrelay = findViewById(R.id.mainrelay)
        imgback = findViewById(R.id.imgback)

        imgback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        rvlivevideos.setHasFixedSize(true)
        rvlivevideos.layoutManager = LinearLayoutManager(this@LiveClass,LinearLayoutManager.HORIZONTAL,false)

        rvrecentvideos.setHasFixedSize(true)
        rvrecentvideos.layoutManager = LinearLayoutManager(this@LiveClass,LinearLayoutManager.VERTICAL,false)

        val sharedPreferences = this@LiveClass.getSharedPreferences("MyPrf",
            Context.MODE_PRIVATE
        )
        // Falls back to null when the MyPrf preferences hold no user_id.
        userid = sharedPreferences.getString("user_id",null)

        // pDialog must be assigned before apigetrecentorlivevideoslist runs, since that method
        // reads the lateinit field at once. Dismissing it here keeps it hidden until the request
        // path calls show.
        pDialog = Progressbar.progressDialog(this@LiveClass)
        pDialog.dismiss()

        apigetrecentorlivevideoslist()
    }

    fun apigetrecentorlivevideoslist(){
        // Without a network the request is skipped and a Snackbar on mainrelay reports it instead.
        // The dismiss on that path acts on a dialog that was never shown.
        if (AppUtils.isNetworkAvalilable(this@LiveClass)){
            pDialog.show()

            val params = JsonObject()
            params.addProperty("app_key",AppUtils.apiKey)
            params.addProperty("video_id","")
            params.addProperty("live_video_id","")

            // enqueue runs the call asynchronously, and Retrofit on Android delivers onResponse or
            // onFailure on the main thread, which is why views are changed directly inside the
            // callbacks.
            AppUtils.service.apigetrecentorlivevideoslist(params).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful){
                        // The Gson body is turned into text and reparsed with org.json so fields
                        // can be read with getString and getJSONArray.
                        val mResponse = response.body()!!.toString()
                        val jsonObject = JSONObject(mResponse)
                        val status = jsonObject.getString("status")
                        // Any status other than the text true is treated as a failure, and the
                        // server's msg field is shown in a Snackbar.
                        if (status == "true"){
                            pDialog.dismiss()
                            val live_video = jsonObject.getJSONArray("live_video")
                            // An empty live array hides both the live heading and its list, but
                            // the recent array below is still read and shown.
                            if (live_video.length() == 0){
                                tvlive.visibility = View.GONE
                                rvlivevideos.visibility = View.GONE
                            }else{
                                tvlive.visibility = View.VISIBLE
                                rvlivevideos.visibility = View.VISIBLE
                                for (i in 0 until live_video.length()){
                                    val singleobject = live_video.getJSONObject(i)
                                    livevvideoModel.add(LivideoModel(singleobject.getString("live_video_id"),
                                        singleobject.getString("video_title"),
                                        singleobject.getString("live_video_link"),
                                        singleobject.getString("video_live_date"),
                                        singleobject.getString("videos_live_time"),
                                        singleobject.getString("banner_image"),
                                        singleobject.getString("countdown")))
                                }

                                val likeadapter = LikeVideosAdapter(this@LiveClass,livevvideoModel)
                                rvlivevideos.adapter = likeadapter

                                likeadapter.setItemClickListener(object : LikeVideosAdapter.ItemClickListener{
                                    override fun onItemClick(
                                        view: View,
                                        category_id: String,
                                        category_name: String,
                                        countdown: String
                                    ) {
                                        // An empty countdown means the second click argument is
                                        // parsed as a URI and handed to whatever app handles
                                        // ACTION_VIEW. Any other countdown opens VideolinkView
                                        // with the first argument as livevideo_id.
                                        if (countdown == ""){
                                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(category_name)))
                                        }else {
                                            val intent = Intent(this@LiveClass,VideolinkView::class.java)
                                            intent.putExtra("livevideo_id",category_id)
                                            // Live entries fill livevideo_id and leave video_id
                                            // empty, the reverse of recent entries below, and
                                            // category names which of the two applies.
                                            intent.putExtra("video_id","")
                                            intent.putExtra("category_name",category_name)
                                            intent.putExtra("category","Live")
                                            startActivity(intent)
                                            // Replaces the default activity transition with a
                                            // fade; it has to follow startActivity to apply to
                                            // that launch.
                                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                                        }
                                    }

                                })
                            }

                            // An empty recent array still installs an adapter, just one with no
                            // rows.
                            val recent_video = jsonObject.getJSONArray("recent_video")
                            for (i in 0 until recent_video.length()){
                                val singleobject = recent_video.getJSONObject(i)
                                recentvideoModel.add(RecentvideoModel(singleobject.getString("video_id"),
                                    singleobject.getString("video_title"),
                                    singleobject.getString("video_link"),
                                    singleobject.getString("banner_image"),
                                    singleobject.getString("insert_date"),
                                    singleobject.getString("video_upload_time")))
                            }

                            val recentadapter = RecentVideosAdapter(this@LiveClass,recentvideoModel)
                            rvrecentvideos.adapter = recentadapter

                            // Recent items always open VideolinkView, since this listener has no
                            // countdown check and no external-link branch.
                            recentadapter.setItemClickListener(object : RecentVideosAdapter.ItemClickListener{
                                override fun onItemClick(view: View, category_id: String, category_name: String) {

                                    val intent = Intent(this@LiveClass,VideolinkView::class.java)
                                    intent.putExtra("video_id",category_id)
                                    intent.putExtra("livevideo_id","")
                                    intent.putExtra("category_name",category_name)
                                    intent.putExtra("category","Recent")
                                    startActivity(intent)
                                    overridePendingTransition(R.anim.fadein, R.anim.fadeout)


                                }

                            })
                        }else{
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    }else{
                        pDialog.dismiss()
                        // isSuccessful covers only 2xx codes. HTTP 500 gets its own message, and
                        // every other failing code gets the generic one.
                        if (response.code() == 500){
                            Toast.makeText(this@LiveClass, "Internal server error", Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(this@LiveClass, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }                    }
                }

                // Retrofit calls this for network errors or for exceptions while creating the
                // request or converting the response. The throwable's message is shown as is.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@LiveClass, t.message, Toast.LENGTH_SHORT).show()
                }

            })
        }else{
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
