/*
 * Shows the exams of one course and sub-course and opens the right screen for the exam a user
 * taps. onCreate reads the course ids and title from the launching intent and the user id from the
 * "MyPrf" preferences, sets up a vertical list, then calls apigetexamslist. That method posts the
 * ids with the app key through Retrofit and parses the reply's exam_list into TestExamModel rows
 * in categorymodel. It then binds those rows with a TestExamAdapter that also receives the reply's
 * premium flag. A progress dialog covers the request and is dismissed in the failure, success and
 * error branches.
 */
package com.e.shikharcoaching

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.e.bitcoin.Utitly.Progressbar
import com.e.shikharcoaching.Adapter.TestExamAdapter
import com.e.shikharcoaching.Model.TestExamModel
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TestList : AppCompatActivity() {
    lateinit var rvcategory: RecyclerView
    lateinit var mainrelay: RelativeLayout
    lateinit var gridLayoutManager: GridLayoutManager
    lateinit var pDialog: ProgressDialog
    lateinit var imgback: ImageView
    lateinit var tvtitle: TextView
    /**
     * Rows behind the adapter, added in the order exam_list lists them; apigetexamslist appends to
     * it and does not clear it.
     */
    val categorymodel = ArrayList<TestExamModel>()
    /**
     * These start as empty strings but become null when the intent or preferences lack the key,
     * and are sent as they are.
     */
    var course_id:String?="";
    var subcourse_id:String?="";
    var userid:String?="";
    var coursename:String?="";
    /**
     * Set from each successful reply and handed to the adapter, so it reflects the most recent
     * response.
     */
    var user_premium_status:String?="";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_list)
        mainrelay = findViewById(R.id.mainrelay)
        rvcategory = findViewById(R.id.rvcategory)
        imgback = findViewById(R.id.imgback)
        tvtitle = findViewById(R.id.tvtitle)
        imgback.setOnClickListener {
            onBackPressed()
        }
        course_id=intent.getStringExtra("course_id")
        // The previous screen's category id is sent to the server as sub_course_id.
        subcourse_id=intent.getStringExtra("category_id")
        coursename=intent.getStringExtra("category_name")
        tvtitle.setText(coursename)
        rvcategory.setHasFixedSize(true)
        rvcategory.setLayoutManager(LinearLayoutManager(this@TestList, RecyclerView.VERTICAL, false))
        var sharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", null);
        pDialog = Progressbar.progressDialog(this@TestList)
        // Dismissed here so the dialog starts hidden; apigetexamslist shows it only once a request
        // is actually made.
        pDialog.dismiss()
        apigetexamslist()
    }
    fun apigetexamslist(){
        // Without a network no request is made; only the snackbar at the end of this method is
        // shown.
        if (AppUtils.isNetworkAvalilable(this@TestList)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            jsonObject.addProperty("user_id", userid)
            jsonObject.addProperty("course_id", course_id)
            jsonObject.addProperty("sub_course_id", subcourse_id)
            // Retrofit runs these callbacks on the main thread on Android, so they may touch views
            // and start activities directly.
            AppUtils.service.apigetexamslist(jsonObject).enqueue(object : Callback<JsonObject?> {
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@TestList, t.message, Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        // The Gson body is turned back into text and reparsed with org.json, whose
                        // getters do the field reads below.
                        var res = response.body()!!.toString()
                        val jsonObj = JSONObject(res)
                        // Read before the status check, so the premium flag is taken from every
                        // successful response, whatever its status; a reply without it gives "".
                        user_premium_status=jsonObj.optString("user_premium_status")
                        // The status is compared as the string "true"; any other value takes the
                        // else branch.
                        if (jsonObj.getString("status") == "true") {
                            pDialog.dismiss()
                            val jsonArray= jsonObj.getJSONArray(
                                "exam_list")
                            // The range runs up to length-1, so an empty exam_list gives 0..-1,
                            // adds nothing and the adapter is bound to an empty list.
                            for(i in 0.. jsonArray.length()-1){
                                var jsonObj= jsonArray.getJSONObject(i)
                                // Each entry must carry all nine keys, since getString throws a
                                // JSONException when one is missing.
                                categorymodel.add(
                                    TestExamModel(
                                        jsonObj.getString("exam_id"),
                                        jsonObj.getString("exam_title"),
                                        jsonObj.getString("exam_start_date"),
                                        jsonObj.getString("exam_ending_date"),
                                        jsonObj.getString("exam_start_time"),
                                        jsonObj.getString("exam_ending_time"),
                                        jsonObj.getString("exam_fee"),
                                        jsonObj.getString("exam_status"),
                                    jsonObj.getString("exam_taken_status"))
                                )

                            }



                            // Safe to force because optString above returns a non-null string for
                            // the premium flag.
                            var adapter = TestExamAdapter(this@TestList, categorymodel,user_premium_status!!)
                            rvcategory.setAdapter(adapter)
                            // The listener is attached after the adapter is set, and it decides
                            // which screen a tapped row opens.
                            adapter.setItemClickListener(object : TestExamAdapter.ItemClickListener {
                                override fun onItemClick(view: View, exam_id: String, exam_title: String,exam_taken_status :String,exam_status: String) {
                                    // exam_taken_status "0" means the exam is not yet taken; any
                                    // other value, such as "1", opens the submitted result
                                    // instead.
                                    if(exam_taken_status=="0") {
                                        if(exam_status=="Live"){
                                            // For a Live exam the rules screen gets the exam id,
                                            // its title under "category_name" and the status.
                                            var intent = Intent(this@TestList, Examrule::class.java)
                                            intent.putExtra("exam_id", exam_id)
                                            intent.putExtra("category_name", exam_title)
                                            intent.putExtra("examstatus", exam_status)
                                            startActivity(intent)
                                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                                        }
                                        else {
                                            // Exams in any other status reach the same rules
                                            // screen with the same three extras.
                                            var intent = Intent(this@TestList, Examrule::class.java)
                                            intent.putExtra("exam_id", exam_id)
                                            intent.putExtra("category_name", exam_title)
                                            intent.putExtra("examstatus", exam_status)
                                            startActivity(intent)
                                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                                        }
                                    }else{
                                        // Exam already taken: show the submitted result
                                        var intent = Intent(this@TestList, ResultSubmittedActivty::class.java)
                                        // The result screen reads the id under "test_id", not
                                        // "exam_id".
                                        intent.putExtra("test_id", exam_id)
                                        intent.putExtra("category_name", exam_title)
                                        startActivity(intent)
                                        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                                    }
                                }

                            })

                        } else {
                            // A reply whose status is not "true" only hides the dialog; no message
                            // is shown and the list is left as it was.
                            pDialog.dismiss()
                        }
                    } else {
                        pDialog.dismiss()
                        // Only HTTP 500 gets its own message; every other unsuccessful code shows
                        // the generic text.
                        if (response.code() == 500) {
                            Toast.makeText(this@TestList, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@TestList,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            })
        } else {
            pDialog.dismiss()
            // The snackbar is anchored to mainrelay, the root layout found in onCreate.
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }

    }
}
