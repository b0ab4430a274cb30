/*
 * Shows the sub-courses of one course, whose id and name arrive as Intent extras. onCreate binds
 * the views, shows the name as the title, sets up a vertical list and then calls apigetsubcourse.
 * That method posts the app key and course id through Retrofit, turns the "sub_course" array into
 * CategoryExamModel rows and attaches a CategoryExamAdapter. Tapping a row opens TestList with
 * that row's id and name plus the current course_id. The progress dialog is shown before the
 * request and dismissed in the success, non-success and failure branches.
 */
package com.e.shikharcoaching

import android.app.ProgressDialog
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
import com.e.shikharcoaching.Adapter.CategoryExamAdapter
import com.e.shikharcoaching.Model.CategoryExamModel
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Subcategoryexamlist : AppCompatActivity() {

    lateinit var pDialog: ProgressDialog
    lateinit var rvcategory: RecyclerView
    lateinit var gridLayoutManager: GridLayoutManager
    lateinit var imgback:ImageView
    lateinit var tvtitle:TextView
    lateinit var mainrelay:RelativeLayout
    /**
     * Filled only by apigetsubcourse, which appends each parsed row to whatever the list already
     * holds.
     */
    val categorymodel = ArrayList<CategoryExamModel>()

    /**
     * Starts as an empty string but is replaced in onCreate by getStringExtra, which yields null
     * if the launcher did not put "course_id".
     */
    var course_id: String? = ""
    var course_name: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subcategoryexamlist)

        mainrelay = findViewById(R.id.mainrelay)
        rvcategory = findViewById(R.id.rvcategory)
        imgback = findViewById(R.id.imgback)
        tvtitle = findViewById(R.id.tvtitle)
        imgback.setOnClickListener {
            onBackPressed()
        }

        course_id=intent.getStringExtra("course_id")
        course_name=intent.getStringExtra("course_name")
        tvtitle.text=course_name

        rvcategory.setHasFixedSize(true)
        rvcategory.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // The dialog is created and at once dismissed, so it starts hidden until apigetsubcourse
        // shows it.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        // This must run after pDialog is assigned, because apigetsubcourse uses the lateinit
        // dialog and would throw if it were not yet set.
        apigetsubcourse()


    }



    fun apigetsubcourse() {
        // With no network, no request is made and a Snackbar anchored on mainrelay reports it
        // instead.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val obj = JsonObject()
            obj.addProperty("app_key", AppUtils.apiKey)
            obj.addProperty("course_id", course_id)


            AppUtils.getService().apigetsubcourse(obj)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>, response: Response<JsonObject>
                    ) {
                        if (response.isSuccessful) {
                            // The Gson body is turned back into text and reparsed with org.json,
                            // so the getString and getJSONArray lookups below can be used.
                            val object1 = response.body()!!.toString()
                            val obj = JSONObject(object1)
                            // Only a status whose string form is "true" fills the list; any other
                            // status just closes the dialog and shows no message.
                            if (obj.getString("status") == "true") {

                                pDialog.dismiss()
                                val sub_coursejson = obj.getJSONArray("sub_course")
                                for (i in 0 until sub_coursejson.length()) {
                                    val obj = sub_coursejson.getJSONObject(i)
                                    val sub_course_id = obj.getString("sub_course_id")
                                    val sub_course_name = obj.getString("sub_course_name")
                                    val banner_image = obj.getString("banner_image")
                                    // total_test is kept as a string, just as it is read, and
                                    // passed to the model unchanged.
                                    val total_test = obj.getString("total_test")

                                    categorymodel.add(
                                        CategoryExamModel(
                                            sub_course_id, sub_course_name, banner_image,total_test
                                        )
                                    )
                                }
                                // The adapter is built after the loop, so it is handed the fully
                                // filled list in one step.
                                val adapter = CategoryExamAdapter(this@Subcategoryexamlist, categorymodel)
                                rvcategory.adapter = adapter
                                adapter.setItemClickListener(object :
                                    CategoryExamAdapter.ItemClickListener {
                                    // The clicked row's id and name go to TestList together with
                                    // this screen's course_id, so the next screen knows both the
                                    // sub-course and its parent course.
                                    override fun onItemClick(view: View, category_id: String, category_name: String) {
                                        var intent= Intent(this@Subcategoryexamlist,TestList::class.java)
                                        intent.putExtra("category_id",category_id)
                                        intent.putExtra("category_name",category_name)
                                        intent.putExtra("course_id",course_id)
                                        startActivity(intent)
                                        overridePendingTransition(R.anim.fadein, R.anim.fadeout)

                                    }

                                })
                            }
                            else {
                                pDialog.dismiss()
                            }
                        } else {
                            pDialog.dismiss()
                            // Only code 500 gets its own text; any other non-success code, such as
                            // 404, gets the generic message.
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@Subcategoryexamlist,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@Subcategoryexamlist,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()
                        // t.message can be null, in which case the toast has no useful text.
                        Toast.makeText(this@Subcategoryexamlist, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

}
