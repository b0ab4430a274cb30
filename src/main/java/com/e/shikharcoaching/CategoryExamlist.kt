/*
 * Fetches the course list from the backend and shows it as a vertical list; tapping a course opens
 * Subcategoryexamlist for that course. onCreate binds the views, creates the progress dialog and
 * then calls apigetcourse. apigetcourse checks connectivity, posts the app key and, when the
 * reply's status is "true", parses the "course" array into categorymodel and attaches an adapter
 * whose click listener starts the next screen. Other outcomes dismiss the dialog and show a
 * Snackbar or Toast.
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
import com.e.shikharcoaching.Adapter.CategoryExamAdapter
import com.e.shikharcoaching.Model.CategoryExamModel
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils

import java.util.ArrayList

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoryExamlist : AppCompatActivity() {
    lateinit var mainrelay: RelativeLayout
    lateinit var rvcategory: RecyclerView
    lateinit var imgback: ImageView
    lateinit var pDialog: ProgressDialog
    lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Never cleared, so each successful apigetcourse call appends its courses after those from
     * earlier calls.
     */
    val categorymodel= ArrayList<CategoryExamModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_examlist)
        mainrelay = findViewById(R.id.mainrelay)
        rvcategory = findViewById(R.id.rvcategory)
        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener { onBackPressed() }
        // Tells RecyclerView that adapter changes do not resize the list view itself, so it can
        // skip a full layout pass.
        rvcategory.setHasFixedSize(true)
        rvcategory.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        // pDialog is lateinit and every branch of apigetcourse uses it, so it must be assigned
        // before apigetcourse is called. Dismissing it at once keeps it hidden until a request
        // starts.
        pDialog = Progressbar.progressDialog(this@CategoryExamlist)
        pDialog.dismiss()
        apigetcourse()
    }

    fun apigetcourse() {
        // When offline no request is sent; the else branch only shows the no-internet Snackbar.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key",AppUtils.apiKey)
            // enqueue runs the request in the background, and Retrofit on Android delivers these
            // callbacks on the main thread, so they can update views directly.
            AppUtils.service.apigetcourse(jsonObject).enqueue(object :
                Callback<JsonObject?> {
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    if(response.isSuccessful) {
                        // Converts the Gson body to text and reparses it with org.json. The body
                        // is assumed to be non-null on a successful response.
                        val jsonObject1=JSONObject(response.body()!!.toString())
                        if(jsonObject1.getString("status")=="true")
                        {
                            pDialog.dismiss()
                            val jsonArray=jsonObject1.getJSONArray("course")
                            // Each element must have all four keys. getString throws JSONException
                            // for a missing key, and parsing stops there.
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject2 = jsonArray.getJSONObject(i)
                                val course_id= jsonObject2.getString("course_id")
                                val course_name= jsonObject2.getString("course_name")
                                val banner_image= jsonObject2.getString("banner_image")
                                val total_exam= jsonObject2.getString("total_exam")
                                categorymodel.add(CategoryExamModel(course_id,course_name,banner_image,total_exam));

                            }
                            // A new adapter is built on every success, over the same shared list.
                            val categoryAdapter = CategoryExamAdapter(this@CategoryExamlist, categorymodel)
                            rvcategory.adapter = categoryAdapter
                            categoryAdapter.setItemClickListener(object : CategoryExamAdapter.ItemClickListener {
                                override fun onItemClick(
                                    view: View,
                                    category_id: String,
                                    category_name: String
                                ) {
                                    // The tapped item's id and name go to Subcategoryexamlist
                                    // under the extras "course_id" and "course_name".
                                    val intent = Intent(this@CategoryExamlist,Subcategoryexamlist::class.java)
                                    intent.putExtra("course_id",category_id)
                                    intent.putExtra("course_name",category_name)
                                    startActivity(intent)
                                    overridePendingTransition(
                                        R.anim.fadein,
                                        R.anim.fadeout
                                    )
                                }
                            })
                        }else{
                            // A false status still counts as an HTTP success; the server's "msg"
                            // text is shown to the user.
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, jsonObject1.getString("msg"), Snackbar.LENGTH_SHORT)
                                .show()
                        }
                    }
                    else
                    {
                        pDialog.dismiss()
                        // Only 500 gets its own message; any other non-2xx code, such as 404, gets
                        // the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@CategoryExamlist,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@CategoryExamlist,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Called when no HTTP response was obtained, for example a connection error, and
                // shows the throwable's message.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@CategoryExamlist, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
