/*
 * Shows a category's subcategories as tabs over a ViewPager. onCreate reads category_name and
 * category_id from the launching Intent, sets the title and starts one server request. When the
 * response status is true, the body is parsed into a PapersModel that backs a TabAdapter. The tab
 * strip is then bound to the pager, and tab clicks open CategoryDetail. The progress dialog is
 * shown only while the request runs and is dismissed on every outcome, with errors shown as a
 * Snackbar or Toast.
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
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.e.bitcoin.Utitly.Progressbar
import com.e.dreamhouse.Utitly.RecyclerTabLayout
import com.e.shikharcoaching.Adapter.TabAdapter
import com.e.shikharcoaching.Model.HomeCategoryModel
import com.e.shikharcoaching.Model.PapersModel
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils

import java.util.ArrayList

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Subcategorylist : AppCompatActivity() {
    lateinit var imgback : ImageView
    lateinit var gridLayoutManager: GridLayoutManager
    lateinit var rvcategory : RecyclerView
    lateinit var mainrelay : RelativeLayout
    lateinit var pDialog: ProgressDialog
    val categorymodel = ArrayList<HomeCategoryModel>()
    /**
     * Overwritten in onCreate from Intent extras; a missing extra leaves null, and that null is
     * what gets sent as category_id.
     */
    var category_name : String? =""
    var category_id : String? =""
    lateinit var mRecyclerTabLayout: RecyclerTabLayout
    lateinit var viewPager: ViewPager
    lateinit var adapter: TabAdapter
    lateinit var papersModel: PapersModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subcategorylist)
        mainrelay = findViewById(R.id.mainrelay)
        rvcategory = findViewById(R.id.rvcategory)
        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
        // Three columns per row; fixed size means adapter changes never trigger a resize of the
        // RecyclerView itself.
        rvcategory.setHasFixedSize(true);
        gridLayoutManager = GridLayoutManager(this, 3)
        rvcategory.setLayoutManager(gridLayoutManager);
        pDialog = Progressbar.progressDialog(this)
        // Dismissed at once so the dialog is visible only while apigetcategorysubcategory has a
        // request in flight.
        pDialog.dismiss()
        category_name = intent.getStringExtra("category_name")
        category_id = intent.getStringExtra("category_id")
        val tvtitle = findViewById<TextView>(R.id.tvtitle)
        tvtitle.setText(category_name)

        viewPager = findViewById(R.id.viewPager)
        mRecyclerTabLayout = findViewById(R.id.recycler_tab_layout)
        // Called last because the response callback uses viewPager, mRecyclerTabLayout and
        // mainrelay, which must already be found.
        apigetcategorysubcategory()

    }
    /**
     * Forwards a tab item click to CategoryDetail, passing the clicked id and name as the extras
     * subcategory_id and subcategory_name.
     */
    fun setTabClickListener() {
        adapter.setItemClickListener(object : TabAdapter.ItemClickListener {
            override fun onItemClick(context: Context, subcategory_id: String ,name : String) {
                val intent = Intent(this@Subcategorylist, CategoryDetail::class.java)
                intent.putExtra("subcategory_id",subcategory_id)
                intent.putExtra("subcategory_name",name)
                startActivity(intent)
            }
        })
    }

    fun apigetcategorysubcategory() {
        // Without a connection no request is made and only the no-internet Snackbar appears.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            var params = JsonObject()
            params.addProperty("app_key",AppUtils.getApiKey())
            params.addProperty("category_id",category_id)

            AppUtils.getService().apigetcategorysubcategory(params).enqueue(object :
                Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        // The Gson body is re-serialized into an org.json object so status and msg
                        // can be read by key.
                        val jsonObject = JSONObject(Gson().toJson(response.body()))
                        // getString coerces non-string values, so a boolean true and the string
                        // "true" both compare equal to "true" below.
                        var status = jsonObject.getString("status")
                        if (status.equals("true")) {
                            pDialog.dismiss()
                            // The whole response object, not just a nested field, is mapped onto
                            // PapersModel.
                            papersModel = Gson().fromJson(jsonObject.toString(), PapersModel::class.java)

                            adapter = TabAdapter(this@Subcategorylist, papersModel,viewPager)
                            viewPager.setAdapter(adapter)
                            // Binding happens after the pager has its adapter, so the tab strip
                            // can read the pages.
                            mRecyclerTabLayout.setUpWithViewPager(viewPager)
                            // Must run after the adapter is assigned just above, because
                            // setTabClickListener() reads the lateinit adapter and would throw if
                            // called earlier.
                            setTabClickListener()
                        } else {
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show();
                        }

                    } else {
                        pDialog.dismiss()
                        // A 500 gets its own message; every other non-success code gets the
                        // generic one.
                        if (response.code() == 500)
                            Toast.makeText(
                                this@Subcategorylist,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        else
                            Toast.makeText(
                                this@Subcategorylist,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()

                    }
                }

                // Reached on network or conversion errors; t.message can be null, giving an empty
                // toast text.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Subcategorylist, t.message, Toast.LENGTH_SHORT).show()
                }
            })

        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show();
        }
    }
}
