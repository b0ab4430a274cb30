/*
 * Shows one video with a list of related videos, both loaded from the server by video id or live
 * video id. onCreate reads the ids and category from the launching intent and calls apimodulelist.
 * Its callback fills the header fields and views from the play_result rows, and fills the list
 * from recent_video or live_video. The category extra picks the branch: "Live" shows a banner and
 * waits for Play, while any other value starts the embedded YouTube player at once. Tapping a list
 * row calls apimodulelist again with that row's id, so the same screen reloads in place, and the
 * player is reused for every later video once it is ready.
 */
package com.e.shikharcoaching

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.e.bitcoin.Utitly.Progressbar
import com.e.shikharcoaching.Adapter.LikeVideosAdapter
import com.e.shikharcoaching.Adapter.VideosAdapter
import com.e.shikharcoaching.Model.LivideoModel
import com.e.shikharcoaching.Model.VideoModel
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView

import java.net.URL
import java.util.regex.Pattern

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideolinkView : AppCompatActivity() {
    lateinit var  imgback: ImageView
    lateinit var mainrelay:RelativeLayout
    lateinit var recyclerview:RecyclerView
    lateinit var tvtitle:TextView
    lateinit var textViewTitle:TextView
    lateinit var pDialog: ProgressDialog
    lateinit var youTubePlayerView:YouTubePlayerView
    lateinit var playButton:TextView
    lateinit var imageViewItem:ImageView
    lateinit var tvtimeTitle:TextView
    var icon_id:String?=null
    var userid:String?=""
    var category:String?=""
    var subcategory:String?=""
    var subcategoryname:String?=""
    /**
     * video_id starts as the intent extra and is then overwritten by each parsed play_result row,
     * as are the fields below it down to countdown; the Share and Play handlers read their links
     * from these fields.
     */
    var video_id:String?=""
    var livevideo_id:String?=""
    var category_name:String?=""
    var video_upload_time:String?=""
    var video_title:String?=""
    /**
     * videos_link holds only the extracted YouTube id, which is what loadVideo takes; video_link
     * keeps the full URL that Share sends.
     */
    var videos_link:String?=""
    var video_link:String?=""
    var cover_image:String?=""
    var insert_date:String?=""
    var videos_live_time:String?=""
    var countdown:String?=""
    var playcount:Int=0
    // The view's player once it is ready; later videos are loaded into it, not into a new one.
    var player:YouTubePlayer?=null
    lateinit var share:ImageView
    /**
     * Both lists are cleared at the start of each request made with a network and refilled in its
     * callback; a new adapter is built over them each time.
     */
    val videomodel=ArrayList<VideoModel>()
    val livevvideoModel=ArrayList<LivideoModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videolink_view)
        imgback=findViewById(R.id.imgback)
        mainrelay=findViewById(R.id.mainrelay)
        recyclerview=findViewById(R.id.recyclerview2);
        tvtitle=findViewById(R.id.tvtitle)
        textViewTitle=findViewById(R.id.textViewTitle)
        youTubePlayerView=findViewById(R.id.youTubePlayerView)
        playButton=findViewById(R.id.btnPlay)
        imageViewItem=findViewById(R.id.imageViewItem)
        tvtimeTitle=findViewById(R.id.tvtimeTitle)
        share=findViewById(R.id.share)
        recyclerview.setHasFixedSize(true);
        recyclerview.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val prefs = this@VideolinkView.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        // Read from the "MyPrf" preferences with null as the default when no user_id was stored.
        userid = prefs.getString("user_id", null)
        video_id = intent.getStringExtra("video_id")
        livevideo_id = intent.getStringExtra("livevideo_id")
        category = intent.getStringExtra("category")
        tvtitle.text = "Video in "+category
        // Shown before the first request; the request's success, error, failure and no-network
        // branches each dismiss it.
        pDialog = Progressbar.progressDialog(this)
        pDialog.show()
        imgback.setOnClickListener {
            onBackPressed()
        }
        recyclerview.setHasFixedSize(true);
        // This single-span grid replaces the horizontal manager set above, so the list scrolls
        // vertically.
        recyclerview.layoutManager = GridLayoutManager(this, 1)
        // Both extras must be present, because a missing one makes !! throw before any request is
        // made.
        apimodulelist(video_id!!,livevideo_id!!)
        // Shares the shown video's full link. Before any load it is empty.
        share.setOnClickListener {
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT,video_link)
                type = "text/plain"
            }
            startActivity(shareIntent)
        }
        // In the Live branch this tap is what starts playback: the banner stays, the player is
        // shown and the current videos_link is loaded.
        playButton.setOnClickListener {
            playcount=1
            playButton.visibility = View.GONE
            youTubePlayerView.visibility = View.VISIBLE
            initYouTubePlayerView()
        }
    }
    /**
     * Needs videos_link from an earlier successful load. Once a player is ready, loadVideo's Unit
     * result is returned, so the method exits without initializing again.
     */
    private fun initYouTubePlayerView() {
        Log.e("videos_link","          "+videos_link)
        if (player != null) return player!!.loadVideo(videos_link!!, 0f)
        youTubePlayerView.initialize(object : YouTubePlayerInitListener {
            override fun onInitSuccess(initializedYouTubePlayer: YouTubePlayer) {
                initializedYouTubePlayer.addListener(object : AbstractYouTubePlayerListener() {
                    // The player is stored only here, so until onReady fires the shortcut above is
                    // skipped.
                    override fun onReady() {
                        player = initializedYouTubePlayer
                        initializedYouTubePlayer.loadVideo(videos_link!!, 0f)
                    }
                })
            }
        }, true)
    }
    /**
     * Fetches the oEmbed JSON for the given URL and returns its "title" field; a network, parse or
     * missing-key error is printed and turned into null.
     */
    fun getTitleQuietly(youtubeUrl: String): String? {
        try {
            val embededURL = "http://www.youtube.com/oembed?url=" +
                    youtubeUrl + "&format=json"
            val json = JSONObject(URL(embededURL).readText())
            return json.getString("title")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
    /**
     * The lookbehind takes the text after "watch?v=", "/videos/" or "embed/" up to the first #, &
     * or ?. For example, "watch?v=abc123&t=5" gives "abc123", and a URL with none of the three
     * markers gives null.
     */
    fun extractYoutubeVideoId(ytUrl: String): String? {
        var vId: String? = null
        // video id following "watch?v=", "/videos/" or "embed/"
        val pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*")
        val matcher = pattern.matcher(ytUrl)
        vId = if (matcher.find()) {
            matcher.group()
        } else null
        return vId
    }
    /**
     * Callers pass one id and leave the other empty: onCreate passes both extras, a recent-video
     * click passes (id, "") and a live-video click passes ("", id). The server's reply, not the
     * argument, decides what is shown.
     */
    fun apimodulelist(video_id1:String,livevideoid:String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            videomodel.clear();
            livevvideoModel.clear()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.getApiKey())
            internalObject.addProperty("video_id", video_id1)
            internalObject.addProperty("live_video_id", livevideoid)
            Log.e("internalObject","res     video_id="+video_id1+" live_video_id="+livevideoid)

            // Retrofit on Android delivers these callbacks on the main thread, which is why they
            // can update views directly.
            AppUtils.getService().apigetrecentorlivevideoslist(internalObject).enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@VideolinkView,t.message,Toast.LENGTH_SHORT).show()
                }
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        // The Gson body is turned back into text and parsed with org.json, so the
                        // getString and getJSONArray calls below throw if a key is absent.
                        val res = response.body()!!.toString()
                        val obj = JSONObject(res)
                        if (obj.getString("status").equals("true")) {

                            pDialog.dismiss()
                            // The branch follows the category extra, which never changes on this
                            // screen, so a click inside the live list reloads through the live
                            // branch again.
                            if(category.equals("Live")){
                                val play_result = obj.getJSONArray("play_result")
                                // Each row overwrites the same fields and views, so with several
                                // rows the last one is what stays on screen; an empty array leaves
                                // the previous video in place.
                                for (i in 0 until play_result.length()) {
                                    val recently = play_result.getJSONObject(i)
                                    video_id = recently.getString("live_video_id");
                                    video_title = recently.getString("video_title")
                                    videos_link = extractYoutubeVideoId(recently.getString("live_video_link"))
                                    video_link = recently.getString("live_video_link")
                                    insert_date = recently.getString("video_live_date");
                                    videos_live_time = recently.getString("videos_live_time")
                                    cover_image = recently.getString("banner_image");
                                    countdown = recently.getString("countdown")
                                    // Date and time are joined with a single space, so the label
                                    // reads as the date followed by the time.
                                    tvtimeTitle.text = insert_date+" "+videos_live_time;
                                    imageViewItem.visibility = View.VISIBLE
                                    textViewTitle.text = video_title
                                    playButton.visibility = View.VISIBLE
                                    // Live entries show the banner, and the player stays
                                    // hidden until Play is tapped.
                                    youTubePlayerView.visibility = View.GONE
                                    Glide.with(imageViewItem)
                                        .load(cover_image)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(imageViewItem)
                                }
                                // Each live row becomes a LivideoModel with its id, title, full
                                // link, date, time, banner and countdown, in that order.
                                val live_video = obj.getJSONArray("live_video")
                                for (i in 0 until live_video.length()) {
                                    val result = live_video.getJSONObject(i)
                                    livevvideoModel.add(LivideoModel(result.getString("live_video_id"),result.getString("video_title"),result.getString("live_video_link"),result.getString("video_live_date"),result.getString("videos_live_time"),result.getString("banner_image"),result.getString("countdown")))
                                }
                                val adapter = LikeVideosAdapter(this@VideolinkView,livevvideoModel)
                                recyclerview.adapter = adapter
                                adapter.setItemClickListener(object:LikeVideosAdapter.ItemClickListener{
                                    // Only category_id is used, and it is sent as the live video
                                    // id; the name and countdown arguments are ignored here.
                                    override fun onItemClick(view: View, category_id: String,category_name:String,countdown:String) {
                                        pDialog.show()
                                        apimodulelist("",category_id);
                                    }

                                })
                            }else{
                                // Same pattern as the live branch, but it reads video_id,
                                // video_link and the upload time from each row.
                                val play_result = obj.getJSONArray("play_result")
                                for (i in 0 until play_result.length()) {
                                    val recently = play_result.getJSONObject(i)
                                    video_id = recently.getString("video_id");
                                    video_title = recently.getString("video_title")
                                    videos_link = extractYoutubeVideoId(recently.getString("video_link"))
                                    video_link = recently.getString("video_link")
                                     Log.e("videos_link","     "+extractYoutubeVideoId(recently.getString("video_link")))
                                    // The cover is YouTube's public thumbnail path for the
                                    // extracted id with 0.jpg, not an image sent by the server.
                                    cover_image = "https://img.youtube.com/vi/"+extractYoutubeVideoId(recently.getString("video_link"))+"/0.jpg"
                                    insert_date = recently.getString("insert_date");
                                    video_upload_time = recently.getString("video_upload_time")
                                    tvtimeTitle.text = video_upload_time
                                    imageViewItem.visibility = View.VISIBLE
                                    textViewTitle.text = video_title
                                    playButton.visibility = View.VISIBLE
                                    youTubePlayerView.visibility = View.VISIBLE
                                    Glide.with(imageViewItem)
                                        .load(cover_image)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(imageViewItem)
                                        // Unlike live entries, recent videos start at once: the
                                        // Play button made visible above is hidden again, and the
                                        // player is shown alongside the thumbnail.
                                        playcount=1
                                        playButton.visibility = View.GONE
                                        imageViewItem.visibility = View.VISIBLE
                                        youTubePlayerView.visibility = View.VISIBLE
                                        // The player reads videos_link when it becomes ready, not
                                        // when the loop sets it, so it plays the last row's id. If
                                        // the id could not be extracted, the !! throws there.
                                        initYouTubePlayerView()
                                }
                                // Each recent row gets a thumbnail built from its link the same
                                // way as the cover above, and is then stored as a VideoModel.
                                val recent_video = obj.getJSONArray("recent_video")
                                for (i in 0 until recent_video.length()) {
                                    val result = recent_video.getJSONObject(i)
                                    val banner_image = "https://img.youtube.com/vi/"+ extractYoutubeVideoId(result.getString("video_link"))+"/0.jpg";
                                    extractYoutubeVideoId(result.getString("video_link"))
                                    videomodel.add(VideoModel(result.getString("video_id"),result.getString("video_title"),result.getString("video_link"),banner_image,result.getString("insert_date"),result.getString("video_upload_time")))
                                }

                                val adapter = VideosAdapter(this@VideolinkView,videomodel)
                                recyclerview.adapter = adapter
                                adapter.setItemClickListener(object:VideosAdapter.ItemClickListener{
                                    // The tapped video's id is sent with an empty live id, so the
                                    // server's play_result for it replaces the header and player
                                    // content.
                                    override fun onItemClick(view: View, videoid: String) {
                                        pDialog.show()
                                        apimodulelist(videoid,"");
                                    }
                                })
                            }
                        }else{
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, obj.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        // A non-2xx HTTP reply: 500 gets its own message, and every other code
                        // gets the generic one.
                        if(response.code()==500){
                            Toast.makeText(this@VideolinkView,"Internal server error",Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(this@VideolinkView,"Server has encountered a problem and needs to close. We are sorry for the inconvenience.",Toast.LENGTH_SHORT).show()
                        }

                    }
                }
            })
        }else{
            // With no connection no request is sent, so the dialog is dismissed here, and the
            // lists cleared by a previous call are not touched.
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        // The player view is released before the activity's own teardown, so it stops playback
        // while its views still exist.
        youTubePlayerView.release()
        super.onDestroy()
    }
}
