/*
 * Shows one study-material item: it reads a subcategory id and name from the launching intent,
 * posts the id with the app key to a detail endpoint, and fills the title, date and HTML
 * description views from the reply. The reply's attachment names are split on commas and shown as
 * a four-column grid by NoteshowAdapter, which picks an icon per file extension and reports taps
 * by position. The attachment fields are written only inside the response callback. Until a
 * request succeeds, the "VISIT WEBSITE" button sees attachment_file as "" and shows the
 * no-attachment Snackbar.
 */
package com.e.shikharcoaching

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.e.bitcoin.Utitly.Progressbar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils

import java.util.StringTokenizer

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoryDetail : AppCompatActivity() {
    lateinit var tvtitle: TextView
    lateinit var tvjobtitle: TextView
    lateinit var tvcategory: TextView
    lateinit var tvsubcategory: TextView
    lateinit var tvwebsitelink: TextView
    lateinit var tvjobcontent: TextView
    lateinit var tvjobcontent1: WebView
    lateinit var nestscroll: NestedScrollView
    lateinit var recyclerview: RecyclerView
    lateinit var rvattachment: RecyclerView
    lateinit var imgback: ImageView
    lateinit var btnnext: Button
    lateinit var mainrelay: RelativeLayout
    lateinit var pDialog: ProgressDialog
    /**
     * userid is read from the "MyPrf" preferences under "user_id" and stays null when that key was
     * never stored.
     */
    var userid: String? = ""
    var viewid: String? = ""
    lateinit var lv2: LinearLayout
    lateinit var gridLayoutManager: GridLayoutManager
    lateinit var tv1: TextView
    lateinit var tv2: TextView
    lateinit var tv3: TextView
    lateinit var tv4: TextView
    lateinit var tv5: TextView


    var icon_id: String? = ""
    var subcategory: String? = ""

    /**
     * These fields are filled from each element of study_material_data in turn, so after a reply
     * with several elements they hold the last one's values.
     */
    var jobs_id: String? = ""
    var category_name: String? = ""
    var sub_category_name: String? = ""
    var job_title: String? = ""
    var job_content: String? = ""
    var insert_date: String? = ""
    var last_date: String? = ""
    var website_link: String? = ""
    var attachment_file: String? = ""
    var attachment_file_path: String? = ""
    var attachment_file_size: String? = ""



    var arrayList: List<String> = ArrayList<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_detail)
        mainrelay = findViewById(R.id.mainrelay)
        tvtitle = findViewById(R.id.tvtitle)
        tvjobtitle = findViewById(R.id.tvjobtitle)
        tvcategory = findViewById(R.id.tvcategory)
        tvsubcategory = findViewById(R.id.tvsubcategory)
        tvwebsitelink = findViewById(R.id.tvwebsitelink)
        tvjobcontent = findViewById(R.id.tvjobcontent)
        tvjobcontent1 = findViewById(R.id.tvjobcontent1)
        imgback = findViewById(R.id.imgback)
        btnnext = findViewById(R.id.btnnext)

        lv2 = findViewById(R.id.lv2);
        nestscroll = findViewById(R.id.nestscroll);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv5 = findViewById(R.id.tv5);


        // The dialog is created and hidden at once, so it starts closed; apigetdetailstudymaterial
        // shows it only when a request is actually sent.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        val sharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", null)
        imgback.setOnClickListener(View.OnClickListener {

            onBackPressed()
        });


        recyclerview = findViewById(R.id.recyclerview2)
        recyclerview.setHasFixedSize(true)
        val layoutmanger = LinearLayoutManager(this@CategoryDetail, RecyclerView.VERTICAL, false)
        recyclerview.setLayoutManager(layoutmanger)

        rvattachment = findViewById(R.id.rvattachment)
        rvattachment.setHasFixedSize(true)
        gridLayoutManager = GridLayoutManager(this@CategoryDetail, 4)
        rvattachment.setLayoutManager(gridLayoutManager)

        // The subcategory_id extra is what gets sent as study_material_id. If the extra is
        // missing, icon_id is null and the title below reads "Study Material in null".
        icon_id = intent.getStringExtra("subcategory_id")
        subcategory = intent.getStringExtra("subcategory_name")

        Log.e("icon_id", "  2    " + icon_id + "         " + subcategory)
        tvtitle.text = "Study Material in" + " "+subcategory
        btnnext.text = "VISIT WEBSITE"

        apigetdetailstudymaterial()


        tvwebsitelink.setOnClickListener(View.OnClickListener {
        })

        // attachment_file starts as "" and is only replaced by a successful reply, so a tap before
        // that lands in the outer else branch.
        btnnext.setOnClickListener(View.OnClickListener {
            if (!attachment_file.equals("")) {
                if (attachment_file!!.isNotEmpty()) {
                    // The server sends the attachment list wrapped in brackets
                    attachment_file = attachment_file!!.trim().replace("[", "").replace("]", "")
                    // The bracket-free comma-separated string goes to the viewer with position
                    // "0", so it opens at the first attachment. For example, "[a.pdf,b.jpg]"
                    // becomes "a.pdf,b.jpg". Stripping again after the callback already did so
                    // changes nothing.
                    val intent = Intent(this@CategoryDetail, AttachmentshowActivity ::class.java)
                    intent.putExtra("allimage",attachment_file )
                    intent.putExtra("position","0")
                    intent.putExtra("attachmentfilepath", attachment_file_path)
                    startActivity(intent)
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout)


                    return@OnClickListener
                } else {
                    Snackbar.make(mainrelay, "No attachment file", Snackbar.LENGTH_SHORT).show()

                }
            } else {
                Snackbar.make(mainrelay, "No attachment file", Snackbar.LENGTH_SHORT).show()
            }
        })

    }


    /**
     * With no network, it only hides the dialog and shows a Snackbar. Otherwise it shows the
     * dialog, builds a JSON body of app_key and study_material_id, and enqueues the call
     * asynchronously. Retrofit on Android runs the callbacks on the main thread, which is why they
     * touch views directly. Each branch of the callback dismisses pDialog.
     */
    fun apigetdetailstudymaterial() {
        if (AppUtils.isNetworkAvalilable(this@CategoryDetail)) {

            pDialog.show()
            val Params = JsonObject()
            Params.addProperty("app_key", AppUtils.apiKey)
            Params.addProperty("study_material_id", icon_id)

            val call = AppUtils.getService().apigetdetailstudymaterial(Params)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {

                        val res = response.body()!!.toString()

                        // The Gson body is turned back into text and reparsed with org.json. The
                        // status value is compared as the string "true", and any other value only
                        // closes the dialog.
                        val json = JSONObject(res)
                        val success: String = json.getString("status")

                        if (success == "true") {

                            pDialog.dismiss()
                            // The content container is made visible only on a "true" status. Other
                            // outcomes leave it as the layout set it.
                            nestscroll.visibility = View.VISIBLE
                            val gson = Gson()
                            Log.e("internalObject", "res     " + json)

                            val jsonArray1: JSONArray = json.getJSONArray("study_material_data")
                                // Each pass overwrites the fields and views, so the screen ends up
                                // showing the last element. An empty array skips the loop and
                                // leaves the fields at their earlier values, "" on first load.
                                for (j in 0..jsonArray1.length() - 1) {

                                    val jsonObject: JSONObject = jsonArray1.getJSONObject(j)

                                    jobs_id = jsonObject.getString("study_material_id")
                                    job_title = jsonObject.getString("study_material_title")
                                    insert_date = jsonObject.getString("insert_date")
                                    job_content = jsonObject.getString("description")
                                    attachment_file = jsonObject.getString("attachment_file")
                                    attachment_file_size = jsonObject.getString("attachment_file_size")
                                    attachment_file_path = jsonObject.getString("attachment_file_path")

                                    tv3.text = insert_date

                                    tvjobtitle.text = job_title

                                    tvwebsitelink.text = attachment_file

                                    // The description is rendered twice, once as HTML in the
                                    // WebView and once as styled text in the TextView. A null base
                                    // URL leaves relative links in the HTML with nothing to
                                    // resolve against.
                                    tvjobcontent1.loadDataWithBaseURL(null, job_content, "text/html", "utf-8", null)

                                    // The two-argument Html.fromHtml with FROM_HTML_MODE_COMPACT
                                    // exists only from API 24 (N); older devices use the
                                    // one-argument form.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                        tvjobcontent.text = Html.fromHtml(job_content, Html.FROM_HTML_MODE_COMPACT)
                                    } else {
                                        tvjobcontent.text = Html.fromHtml(job_content)

                                    }


                                }


                            // Only the last element's attachment_file is used. For example,
                            // "[a.pdf, b.jpg]" splits into "a.pdf" and " b.jpg", and the leading
                            // space is trimmed later in the adapter. An empty value splits into a
                            // single "" entry, which gives one grid cell with no icon chosen.
                            attachment_file = attachment_file!!.trim().replace("[", "").replace("]", "")
                            var arrayList = attachment_file.toString().split(",")

                            val attachmentAdapter = NoteshowAdapter(this@CategoryDetail, arrayList, attachment_file_path!!)
                            rvattachment.adapter = attachmentAdapter
                            attachmentAdapter.setItemClickListener(object : NoteshowAdapter.ItemClickListener {

                                override fun onItemClick(view: View, position: String) {

                                    val intent = Intent(this@CategoryDetail, AttachmentshowActivity ::class.java)
                                    // List.toString puts brackets back and joins with ", ". So
                                    // ["a.pdf", " b.jpg"] is sent as "[a.pdf,  b.jpg]", unlike the
                                    // bracket-free string the button sends. The tapped adapter
                                    // position arrives here already as a string.
                                    intent.putExtra("allimage", arrayList.toString())
                                    intent.putExtra("position",position )
                                    intent.putExtra("attachmentfilepath", attachment_file_path)
                                    startActivity(intent)
                                    overridePendingTransition(R.anim.fadein, R.anim.fadeout)


                                }


                            })


                        } else {
                            pDialog.dismiss()

                        }

                    } else {
                        pDialog.dismiss()
                        // Only HTTP 500 gets its own message; every other non-2xx code shows the
                        // generic text.
                        if (response.code() == 500) {
                            Toast.makeText(this@CategoryDetail, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@CategoryDetail, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()

                        }


                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {

                    pDialog.dismiss()
                    Toast.makeText(this@CategoryDetail, t.message, Toast.LENGTH_SHORT).show()

                }
            })
        } else {

            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }


    }

    /**
     * Shows one cell per entry in result. path is only prefixed to each name to build the logged
     * url, and a tap is passed on to the listener set through setItemClickListener.
     */
    class NoteshowAdapter(
        val context: Context,
        val result: List<String>,
        val path: String

    ) : RecyclerView.Adapter<NoteshowAdapter.ViewHolder>() {

        private var onItemClickListener: ItemClickListener? = null
        internal var row_index = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.pdflist, parent, false)
            return ViewHolder(view)
        }


        /**
         * Entries equal to "" skip icon selection entirely. Other names are trimmed, split on
         * dots, and mapped from the extension token to an icon.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            if (result[position] != "") {

                val filename = result[position].trim()
                // Only the second dot-separated token is treated as the extension, so "a.b.pdf"
                // yields "b"; a name with no dot has none.
                val tokens = StringTokenizer(filename, ".")
                val basename = tokens.nextToken()
                val extention = if (tokens.hasMoreTokens()) tokens.nextToken() else ""
                val url = path + result[position].trim()
                Log.e("url", "      " + url + "            " + extention)
                // The extension test is case-sensitive, with a fallback. "scan.png" gets the image
                // icon and "notes.docx" the docx icon. "notes.PDF", "photo.JPG" and a name with no
                // dot all fall to the pdf icon.
                if (extention == "jpg" || extention == "jpeg" || extention == "png"){
                    holder.imgjob.setImageResource(R.drawable.imagefile)
                }else if (extention == "docx"){
                    holder.imgjob.setImageResource(R.drawable.docxfile)

                }else{
                    holder.imgjob.setImageResource(R.drawable.pdffile)

                }
            }

            // The listener is set again on every bind and captures that bind's position, sent as a
            // string. Taps do nothing while no ItemClickListener is set.
            holder.rl.setOnClickListener(View.OnClickListener {

                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(holder.rl, position.toString())
                }

            })


        }

        override fun getItemCount(): Int {
            return result.size
        }
        /**
         * CategoryDetail calls this right after attaching the adapter, so grid taps are ignored
         * only in that brief window.
         */
        fun setItemClickListener(clickListener: ItemClickListener) {
            onItemClickListener = clickListener
        }

        interface ItemClickListener {

            fun onItemClick(view: View, position: String)
        }


        /**
         * Finds rl, tvcategory and imgjob in each inflated R.layout.pdflist row once, so binding
         * does not repeat the lookups.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvcategory: TextView
            var imgjob: ImageView
            lateinit var mainlayout: LinearLayout
            var rl: RelativeLayout

            init {

                rl = itemView.findViewById(R.id.rl)
                tvcategory = itemView.findViewById(R.id.tvcategory)
                imgjob = itemView.findViewById(R.id.imgjob)
            }
        }
    }

}
