/*
 * Shows the course categories from the server in a three-column grid and lets the user drill into
 * one. On start the activity posts the app key to the category endpoint, fills categorymodel from
 * the reply and binds a CategoryAdapter. That adapter's click listener chooses the next step from
 * the "screen" extra: with "1" a tap opens Subcategorylist. Otherwise sabcategory fetches that
 * category's sub courses into categoryExamModel, and on success showsubcoursedialog lists them in
 * a one-column dialog. Both requests share pDialog as the busy indicator, which each outcome
 * branch of their callbacks dismisses, and they report problems through a snackbar on mainrelay or
 * a toast.
 */
package com.e.shikharcoaching

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e.bitcoin.Utitly.Progressbar
import com.e.shikharcoaching.Adapter.SabCategorydailogAdapter
import com.e.shikharcoaching.Model.CategoryExamModel
import com.e.shikharcoaching.Model.HomeCategoryModel
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils
import com.e.shikharcoaching.Adapter.CategoryAdapter
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Categorylist : AppCompatActivity() {
    lateinit var rvcategory: RecyclerView
    lateinit var rvsabcategory: RecyclerView
    /**
     * Shared by both lists: onCreate stores the three-column manager for rvcategory, and
     * showsubcoursedialog later overwrites this field with a one-column manager, while rvcategory
     * keeps the instance it was given.
     */
    lateinit var gridLayoutManager: GridLayoutManager
    lateinit var imgback: ImageView
    lateinit var mainrelay: RelativeLayout
    /**
     * Created once in onCreate and reused by both requests, so it must exist before
     * categorysubcategory or sabcategory runs.
     */
    lateinit var pDialog: ProgressDialog
    lateinit var listDialog1: Dialog
    lateinit var btndatepicker: TextView

    /**
     * Holds the "screen" extra, which is null when the launching intent lacks it; the click
     * handler then takes the dialog path, since only "1" opens Subcategorylist.
     */
    var sacreen: String? = ""

    /**
     * Appended to on each successful category reply and passed to CategoryAdapter as its data.
     */
    val categorymodel = ArrayList<HomeCategoryModel>()
    /**
     * Cleared at the start of every sabcategory request and refilled from its reply, so the dialog
     * built afterwards shows only the sub courses of the last tapped category.
     */
    val categoryExamModel = ArrayList<CategoryExamModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categorylist)
        mainrelay = findViewById(R.id.mainrelay)
        rvcategory = findViewById(R.id.rvcategory)
        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener { onBackPressed() }
        sacreen = intent.getStringExtra("screen")
        rvcategory.setHasFixedSize(true)
        // Three spans per row, so a reply with 7 categories lays out as rows of 3, 3 and 1.
        gridLayoutManager = GridLayoutManager(this@Categorylist, 3)
        rvcategory.setLayoutManager(gridLayoutManager)
        // Built and hidden at once so that categorysubcategory, called next, can show it;
        // mainrelay must also be bound first because the error snackbars anchor to it.
        pDialog = Progressbar.progressDialog(this@Categorylist)
        pDialog.dismiss()
        categorysubcategory()
    }

    fun categorysubcategory() {
        // Without a connection no request is sent and only the no-internet snackbar appears.
        if (AppUtils.isNetworkAvalilable(this@Categorylist)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            AppUtils.service.apigetcategory(jsonObject)
                .enqueue(object : Callback<JsonObject?> {
                    override fun onResponse(
                        call: Call<JsonObject?>,
                        response: Response<JsonObject?>
                    ) {
                        if (response.isSuccessful) {
                            // Re-parses the Gson body as an org.json object; the reply must carry
                            // "status" and, on success, a "category" array of objects with id,
                            // name and icon strings.
                            val jsonObject1 = JSONObject(response.body()!!.toString())
                            val status = jsonObject1.getString("status")
                            // Status is compared as text, so only the value "true" counts as
                            // success and any other value shows the server's "msg".
                            if (status == "true") {
                                pDialog.dismiss()
                                val jsonArray = jsonObject1.getJSONArray("category")
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject2 = jsonArray.getJSONObject(i)
                                    val category_id = jsonObject2.getString("category_id")
                                    val category_name = jsonObject2.getString("category_name")
                                    val category_icon = jsonObject2.getString("category_icon")
                                    categorymodel.add(
                                        HomeCategoryModel(
                                            category_id,
                                            category_name,
                                            category_icon
                                        )
                                    )
                                }
                                // The adapter is created only after the loop, so it starts with
                                // every category from this reply already in the list.
                                val categoryAdapter: CategoryAdapter =
                                    CategoryAdapter(this@Categorylist, categorymodel)
                                rvcategory.setAdapter(categoryAdapter)

                                categoryAdapter.setItemClickListener(object : CategoryAdapter.ItemClickListener{
                                    override fun onItemClick(
                                        view: View,
                                        category_id: String,
                                        category_name: String
                                    ) {
                                        // Screen "1" opens the subcategory list; otherwise sub courses are shown in a dialog
                                        if (sacreen.equals("1")){
                                            // For example, with screen "1" a tap on a category
                                            // passes its id and name on; with null or "2" the same
                                            // tap calls sabcategory with the id instead.
                                            val intent: Intent = Intent(this@Categorylist,Subcategorylist::class.java)
                                            intent.putExtra("category_id",category_id)
                                            intent.putExtra("category_name",category_name)
                                            this@Categorylist.startActivity(intent)
                                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                                        }else{
                                            // The id of the tapped category is sent as course_id
                                            // to the sub course endpoint.
                                            sabcategory(category_id)
                                        }
                                    }
                                })

                            } else {
                                pDialog.dismiss()
                                // Shows the server's own "msg" text when status is not "true".
                                val snackbar = Snackbar.make(
                                    mainrelay,
                                    jsonObject1.getString("msg"),
                                    Snackbar.LENGTH_SHORT
                                )
                                snackbar.show()
                            }
                        } else {
                            pDialog.dismiss()
                            // HTTP 500 gets its own message; every other non-2xx code shares the
                            // generic one.
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@Categorylist,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@Categorylist,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    // Network or conversion failures arrive here; the throwable's message is shown
                    // as is.
                    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@Categorylist, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            // pDialog was never shown on this path, so the dismiss has no visible effect.
            pDialog.dismiss()
            val snackbar =
                Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT)
            snackbar.show()
        }
    }

    private fun showsubcoursedialog() {
        // A fresh Dialog and view are built on every call, so each sub course request opens its
        // own dialog.
        listDialog1 = Dialog(this@Categorylist)
        listDialog1.setTitle("")
        val inflater =
            this@Categorylist.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val viewDialog = inflater.inflate(R.layout.sabcategorydailog, null, false)
        listDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The transparent window background lets the roundalert drawable set on the inflated view
        // give the dialog its visible shape.
        listDialog1.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
        viewDialog.background =
            resources.getDrawable(R.drawable.roundalert)
        btndatepicker = viewDialog.findViewById(R.id.btndatepicker)
        rvsabcategory = viewDialog.findViewById(R.id.rvsabcategory)
        rvsabcategory.setHasFixedSize(true)
        // One span per row, so each sub course takes a full-width line.
        gridLayoutManager = GridLayoutManager(this@Categorylist, 1)
        rvsabcategory.setLayoutManager(gridLayoutManager)
        // Bound to categoryExamModel, which sabcategory has just refilled before calling this
        // method.
        var sabCategoryadatper: SabCategorydailogAdapter =
            SabCategorydailogAdapter(this@Categorylist,categoryExamModel)
        rvsabcategory.setAdapter(sabCategoryadatper)
        sabCategoryadatper.setItemClickListener(object : SabCategorydailogAdapter.ItemClickListener{
            override fun onItemClick(
                view: View,
                category_id: String,
                category_name: String
            ) {

            }

        })

        // Opens Contactus on top of the activity; the dialog itself is not dismissed here.
        btndatepicker.setOnClickListener(View.OnClickListener {
            val intent: Intent= Intent(this@Categorylist,Contactus::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.fadein, R.anim.fadeout) })

        listDialog1.setContentView(viewDialog)
        // Back press or an outside tap closes the dialog.
        listDialog1.setCancelable(true)
        listDialog1.show()
    }

    fun sabcategory(course_id:String){
        if (AppUtils.isNetworkAvalilable(this@Categorylist)) {
            // Cleared before the request rather than in the callback, so a failed request also
            // leaves the list empty.
            categoryExamModel.clear()
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            // Sends the tapped category's id under the key "course_id" together with the app key.
            jsonObject.addProperty("course_id",course_id)

            AppUtils.service.apigetsubcourse(jsonObject)
                .enqueue(object : Callback<JsonObject?> {
                    override fun onResponse(
                        call: Call<JsonObject?>,
                        response: Response<JsonObject?>
                    ) {
                        if (response.isSuccessful) {
                            val jsonObject1 = JSONObject(response.body()!!.toString())
                            val status = jsonObject1.getString("status")
                            if (status == "true") {
                                pDialog.dismiss()
                                val jsonArray = jsonObject1.getJSONArray("sub_course")
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject2 = jsonArray.getJSONObject(i)
                                    val sub_course_id = jsonObject2.getString("sub_course_id")
                                    val sub_course_name = jsonObject2.getString("sub_course_name")
                                    val banner_image = jsonObject2.getString("banner_image")
                                    // total_test is kept as a string, like the other fields, when
                                    // stored in the model.
                                    val total_test = jsonObject2.getString("total_test")
                                    categoryExamModel.add(
                                        CategoryExamModel(
                                            sub_course_id,
                                            sub_course_name,
                                            banner_image,
                                            total_test
                                        )
                                    )
                                }

                              // The dialog opens only after parsing succeeds and the list is
                              // filled, including when the array is empty.
                              showsubcoursedialog()

                            } else {
                                // A non-"true" status hides the spinner without any message and
                                // without opening the dialog.
                                pDialog.dismiss()
                            }
                        } else {
                            pDialog.dismiss()
                            // Same split as in categorysubcategory: code 500 gets its own text and
                            // every other non-2xx code shares the generic text.
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@Categorylist,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@Categorylist,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@Categorylist, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            pDialog.dismiss()
            val snackbar =
                Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT)
            snackbar.show()
        }
    }

}
