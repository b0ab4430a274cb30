/*
 * Loads the gallery images from the server and shows them in a two-column grid, opening a viewer
 * screen when one is tapped. onCreate wires the views and the back button, then starts
 * apigetgalleryimages at once. The callback joins the gallery_images strings of every result entry
 * into one comma-separated list. It keeps that list and the server's path in fields and hands the
 * split list to ImageAdapter. The adapter's click listener later reads those same fields, which
 * are set before the adapter is attached. Failures, server errors and a missing network each
 * dismiss the progress dialog and show a Toast or Snackbar.
 */
package com.e.shikharcoaching

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.e.bitcoin.Utitly.Progressbar
import com.e.shikharcoaching.Adapter.ImageAdapter
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class Gallery : AppCompatActivity() {
    lateinit var gridLayoutManager: GridLayoutManager
    lateinit var pDialog: ProgressDialog
    lateinit var mainrelay: LinearLayout
    lateinit var rvgallery: RecyclerView
    lateinit var imgback: ImageView
    /**
     * Joined image names from the last successful load; the viewer receives this whole string, not
     * the split list.
     */
    var imageaarray: String=""
    /**
     * Path sent by the server alongside the images; both the adapter and the viewer receive it.
     */
    var imagepath: String=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)
        // Built once and kept hidden until apigetgalleryimages shows it for the request.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        mainrelay = findViewById(R.id.mainrelay)
        imgback = findViewById(R.id.imgback)
        rvgallery = findViewById(R.id.rvgallery)

        // Two cells per row, so the grid fills left to right, two images at a time.
        gridLayoutManager = GridLayoutManager(applicationContext, 2)
        rvgallery.setLayoutManager(gridLayoutManager)

        imgback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        apigetgalleryimages()
    }

    fun apigetgalleryimages() {
        // Without a network no request is sent and only the offline Snackbar appears.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            AppUtils.getService().apigetgalleryimages(jsonObject)
                .enqueue(object : retrofit2.Callback<JsonObject> {
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@Gallery, t.message, Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        if (response.isSuccessful) {
                            val internalObject: String = response.body()!!.toString()
                            val jsonObject = JSONObject(internalObject)
                            // getString coerces a boolean, so a JSON true or the string "true"
                            // both pass the check below.
                            val status = jsonObject.getString("status")
                            if (status == "true") {
                                pDialog.dismiss()
                                // Example: entries whose gallery_images are "a.jpg,b.jpg" and
                                // "c.jpg" give imageaarray "a.jpg,b.jpg,c.jpg", which splits into
                                // three grid items.
                                val result = jsonObject.getJSONArray("result")
                                val size = result.length()
                                for (i in 0 until size) {
                                    val jsonObject1 = result.getJSONObject(i)
                                    // Each entry's images are added to those of the entries before it.
                                    imageaarray = (if (i == 0) "" else imageaarray + ",") + jsonObject1.getString("gallery_images")
                                }
                                imagepath = jsonObject.getString("path")

                                // With an empty result array the loop never runs and the field
                                // keeps its earlier value, empty on the first load, so split
                                // returns one empty string as the only item.
                                val items = imageaarray!!.split(",")
                                val adapter = ImageAdapter(this@Gallery, items, imagepath)
                                rvgallery.setAdapter(adapter)
                                adapter.setItemClickListener(object :
                                    ImageAdapter.ItemClickListener {
                                    // count is the tapped position, sent as a string together with
                                    // the full joined list and the path instead of the single
                                    // image's path.
                                    override fun onItemClick(view: View, count: Int, path: String) {
                                        val intent = Intent(this@Gallery, AttachmentshowActivity::class.java)
                                        intent.putExtra("allimage", imageaarray)
                                        intent.putExtra("position", count.toString())
                                        intent.putExtra("attachmentfilepath", imagepath)
                                        startActivity(intent)
                                        overridePendingTransition(R.anim.fadein,R.anim.fadeout)
                                    }
                                })
                            } else {
                                pDialog.dismiss()
                                // Any status other than "true" shows the server's msg text.
                                val snackbar = Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT)
                                snackbar.show()
                            }

                        } else {
                            pDialog.dismiss()
                            // For non-2xx replies, code 500 gets a short message and any other
                            // code gets the generic one.
                            if (response.code() == 500) {
                                Toast.makeText(this@Gallery, "Internal server error", Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@Gallery, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                            }
                        }

                    }
                })
        } else {
            pDialog.dismiss()
            val snackbar = Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT)
            snackbar.show()
        }
    }
}
