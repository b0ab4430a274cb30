/*
 * Runs a timed exam screen. On its first start it asks ProductViewModel for the paper by test_id
 * and user id, then shows the questions in a ViewPager through TabsAdapter and a numbered index in
 * an end-side drawer through NumberAdapter. A CountDownTimer seeded from the paper's time counts
 * down in milliseconds, shows h:mm:ss, and submits by itself when it ends. A manual submit asks
 * for confirmation first; resultsubmit then tallies the answers in the shared data model, builds
 * Gson JSON and posts it, and a "true" status opens ResultActivty with the tallies. All handlers
 * read the one data field, which onStart must fill first.
 */
package com.e.shikharcoaching.View

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ExpandableListAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.e.bitcoin.Utitly.Progressbar
import com.e.dreamhouse.Utitly.RecyclerTabLayout
import com.e.shikharcoaching.Model.Paper1Model
import com.e.shikharcoaching.R
import com.e.shikharcoaching.ResultActivty
import com.e.shikharcoaching.TabsAdapter
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils
import com.lorvetro.studyappdemo.NumberAdapter
import com.lorvetro.studyappdemo.ProductViewModel

import java.util.Locale

import org.json.JSONObject
import org.koin.android.viewmodel.ext.android.viewModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the navigation listener so the drawer's NavigationView reports taps to
 * onNavigationItemSelected.
 */
class ProductListFragment : Fragment(), NavigationView.OnNavigationItemSelectedListener {

    lateinit var numberAdapter: NumberAdapter
    lateinit var autoFitRview: RecyclerView
    lateinit var rvtitle: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    val numbers: IntArray = intArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)
    lateinit var drawerLayout2: DrawerLayout
    lateinit var tvcountdown: TextView
    /**
     * Either "light" or "dark" and passed to each TabsAdapter built here, so a theme change takes
     * effect only by building a new adapter.
     */
    var theme: String = "light"
    lateinit var rlbtn: RelativeLayout
    lateinit var toolbar2: Toolbar
    lateinit var tvempty: TextView
    lateinit var tvempty1: TextView
    lateinit var adapter: TabsAdapter
    lateinit var viewPager: ViewPager
    lateinit var mRecyclerTabLayout: RecyclerTabLayout
    lateinit var listAdapter: ExpandableListAdapter
    lateinit var listDataHeader: List<String>
    lateinit var listDataChild: HashMap<String, List<String>>
    /**
     * The one exam model read by both adapters and by resultsubmit; replaced in onStart when the
     * ViewModel delivers the paper, while the page listener writes its questions' seen flags.
     */
    var data: Paper1Model = Paper1Model()
    lateinit var pDialog: ProgressDialog
    /**
     * Index of the selected page, kept in step by onPageSelected; Next and Previous step from it.
     */
    private var currentPage: Int = 0
    private var currenttime1: Int = -1
    private var currenttime2: Int = -1
    lateinit var progressBar1: ProgressBar
    var handler: Handler = Handler()
    var timer: CountDownTimer? = null
    var overalltime: CountDownTimer? = null
    /**
     * Passed unchanged to every NumberAdapter built here.
     */
    var match: String = "1"
    var userid: String? = ""
    var username: String? = ""
    var usercourse: String? = ""
    var Aptitude: String? = null
    var Reasoning: String? = null
    var Quantitative: String? = null
    var test_id: String = ""
    var progressBarValue: Int = 0
    /**
     * Total exam time as the model's time string, used as milliseconds because it also seeds the
     * CountDownTimer; resultsubmit subtracts the time left from it.
     */
    var duration: String? = null
    /**
     * Milliseconds left on the exam timer: set from data.time before the timer starts, then
     * overwritten on each one-second tick.
     */
    var mTimerleft: Long? = null
    private var countDownTimer: CountDownTimer? = null
    private var mtimining: Boolean = false
    var count: Int = 0
    /**
     * count1 is a latch: 1 once page 0's scroll handling has run, back to 0 once a later page is
     * at the left, so the cancel in onPageScrolled runs once per return to the first page.
     */
    var count1: Int = 0
    var countpos1: Int = 0
    /**
     * Request body for the submit call; as a field it is reused by a second submit, and Gson's
     * addProperty and add replace the earlier app_key and new_result entries instead of adding
     * copies.
     */
    var internalObject: JsonObject = JsonObject()
    private var currenttime: Int = 0
    var tot_marks: String? = null
    /**
     * Tallies from the latest resultsubmit; the async submit callback reads them for the
     * ResultActivty intent, so they must be set before that call is made.
     */
    var incorrect1: Int = 0
    var unanswered1: Int = 0
    var correct1: Int = 0
    /**
     * Stays 0 until onStart first runs the load, then 1, so coming back to this screen neither
     * fetches the paper nor registers the observer again.
     */
    var webservicecount: Int = 0
    /**
     * Text of mTimerleft at submit, in milliseconds left, sent to ResultActivty as overalltime.
     */
    var alltime: String? = null
    var Timerleftforquestion: Long = 0
    var Timerleftforquestion1 = 0L

    /**
     * Koin supplies this ViewModel lazily; onStart is where it is first used.
     */
    private val productListModel: ProductViewModel by viewModel()

    /**
     * Wires all views and listeners but loads no data; data stays an empty Paper1Model until
     * onStart's observer fills it, so handlers that index data.questions rely on that load having
     * happened.
     */
    @SuppressLint("InflateParams")
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_product_list, container, false)

        val toolbar: Toolbar = view.findViewById(R.id.toolbar2)
        val changetheme: ImageView = view.findViewById(R.id.changetheme)
        val changetheme1: ImageView = view.findViewById(R.id.changetheme1)
        val openans: ImageView = view.findViewById(R.id.openans)
        val tvquestiontime: TextView = view.findViewById(R.id.tvquestiontime)
        val btnnext: Button = view.findViewById(R.id.btnnext)
        val btnprev: Button = view.findViewById(R.id.btnprev)
        val submit: Button = view.findViewById(R.id.submit)
        val button: Button = view.findViewById(R.id.button)
        rlbtn = view.findViewById(R.id.rlbtn)
        toolbar2 = view.findViewById(R.id.toolbar2)
        tvempty = view.findViewById(R.id.tvempty)
        tvempty1 = view.findViewById(R.id.tvempty1)
        progressBar1 = view.findViewById(R.id.progressBar1)
        val navView: NavigationView = view.findViewById(R.id.nav_view2)
        val grid: LinearLayout = view.findViewById(R.id.grid)
        val list: LinearLayout = view.findViewById(R.id.list)

        tvcountdown = view.findViewById(R.id.tvcountdown)
        drawerLayout2 = view.findViewById(R.id.drawer_layout2)

        autoFitRview = view.findViewById(R.id.rview)
        autoFitRview.setHasFixedSize(true)
        // A four-column grid is the default index layout, matching the "0" flag the index adapter
        // gets at load time.
        autoFitRview.layoutManager = GridLayoutManager(activity, 4)




        rvtitle = view.findViewById(R.id.rvtitle)
        rvtitle.setHasFixedSize(true)
        rvtitle.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        viewPager = view.findViewById(R.id.viewPager)
        mRecyclerTabLayout = view.findViewById(R.id.recycler_tab_layout)




        // Built here but hidden at once; onStart shows it for the paper load and
        // apisubmituseranswers for the submit.
        pDialog = Progressbar.progressDialog(activity!!)
        pDialog.dismiss()
        // Locked closed, the drawer cannot be swiped open by the user, but openDrawer from the
        // openans click still opens it and closeDrawer still closes it.
        drawerLayout2.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)


        // user_id comes from the private "MyPrf" preferences and test_id from the host activity's
        // intent; both go with the paper request and the submission.
        val mPrefs: SharedPreferences = activity!!.getSharedPreferences(
                "MyPrf",
                Context.MODE_PRIVATE
        )
        userid = mPrefs.getString(
                "user_id",
                null
        )
        test_id = activity!!.intent.getStringExtra("test_id")
        Log.e("test_id   vd      ", test_id)
        // Each theme icon sets its theme, rebuilds TabsAdapter with the current page, and hides
        // itself while showing the other icon, so only one choice is on screen at a time.
        changetheme.setOnClickListener {
            theme = "light"
            Log.e("Hey", "heyq")
            adapter = TabsAdapter(data, currentPage, viewPager, theme, currentPage, userid!!)
            viewPager.adapter = adapter
            adapter.notifyDataSetChanged()
            changetheme.visibility = View.GONE
            changetheme1.visibility = View.VISIBLE
        }
        changetheme1.setOnClickListener {
            theme = "dark"
            Log.e("Hey", "hey")
            adapter = TabsAdapter(data, currentPage, viewPager, theme, currentPage, userid!!)
            viewPager.adapter = adapter
            adapter.notifyDataSetChanged()
            changetheme.visibility = View.VISIBLE
            changetheme1.visibility = View.GONE
        }
        // The index is rebuilt on each open so it reflects the current answers and seen flags; the
        // flag is "0" while the grid manager is set and "1" otherwise, the same flags the grid and
        // list buttons use.
        openans.setOnClickListener {

            if (!drawerLayout2.isDrawerOpen(GravityCompat.END)) drawerLayout2.openDrawer(GravityCompat.END)
            numberAdapter = NumberAdapter(data, if (autoFitRview.layoutManager is GridLayoutManager) "0" else "1", match)
            autoFitRview.adapter = numberAdapter
            layoutAnim(autoFitRview)
        }
        // Grid and list each replace both the layout manager and the adapter; layoutAnim then
        // fades the rows in and reattaches the item click handler to the new adapter.
        grid.setOnClickListener {
            autoFitRview.setHasFixedSize(true)
            autoFitRview.layoutManager = GridLayoutManager(activity, 4)
            numberAdapter = NumberAdapter(data, "0", match)
            autoFitRview.adapter = numberAdapter
            layoutAnim(autoFitRview)
        }
        list.setOnClickListener {
            autoFitRview.setHasFixedSize(true)
            autoFitRview.layoutManager = LinearLayoutManager(activity)

            numberAdapter = NumberAdapter(data, "1", match)
            autoFitRview.adapter = numberAdapter
            layoutAnim(autoFitRview)
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // position is the leftmost page on screen, so while the first page is showing or
                // being dragged away from, question 0 is marked seen "2" on every scroll event.
                if (position == 0) {
                    data.questions[position].seen = "2"





                    // The latch limits the timer cancel and the countpos1 update to once per visit
                    // to page 0.
                    if (count1 == 0) {
                        timer?.cancel()
                        count1 = 1
                        countpos1 = 1


                    }
                } else if (position >= 1) count1 = 0


            }

            override fun onPageSelected(position: Int) {

                // Marks the page seen and records it; this runs for changes from swipes, the
                // buttons and the index alike.
                data.questions[position].seen = "2"
                currentPage = position
                Log.e("currenttime", "position    $currentPage")

                // Example: with 10 questions the last index is 9, so on page 9 Next is hidden and
                // Submit shown; on every other page it is the reverse.
                if (currentPage == data.questions.size-1) {
                    submit.visibility = View.VISIBLE
                    btnnext.visibility = View.GONE
                    btnnext.text = "Submit"
                } else {
                    submit.visibility = View.GONE
                    btnnext.visibility = View.VISIBLE
                    btnnext.text = "Next"
                }
                if (position != 0) {


                    countpos1 = 0
                }
            }
        })

        // Only the ViewPager is moved and onPageSelected updates currentPage; ViewPager keeps the
        // index within its pages, so Next on the last page or Previous on the first stays put.
        btnnext.setOnClickListener {
            viewPager.currentItem = currentPage + 1
            progressBarValue = 0


        }
        btnprev.setOnClickListener {
            viewPager.currentItem = currentPage - 1
            progressBarValue = 0


        }
        // button and submit show the same confirmation dialog: Yes submits and then closes it, No
        // only closes it.
        button.setOnClickListener {

            val dialog = Dialog(activity!!)
            val li = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialogView = li.inflate(R.layout.dialogexamsubmit, null, false)

            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialogView.background = resources.getDrawable(R.drawable.roundalert)
            dialog.setContentView(dialogView)
            val yes: TextView = dialog.findViewById(R.id.yes)
            val no: TextView = dialog.findViewById(R.id.no)
            dialog.show()
            yes.setOnClickListener {
                resultsubmit()
                dialog.dismiss()
            }
            no.setOnClickListener {
                dialog.dismiss()
            }
        }
        submit.setOnClickListener {
            val dialog = Dialog(activity!!)
            val li = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialogView = li.inflate(R.layout.dialogexamsubmit, null, false)

            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialogView.background = resources.getDrawable(R.drawable.roundalert)
            dialog.setContentView(dialogView)
            val yes: TextView = dialog.findViewById(R.id.yes)
            val no: TextView = dialog.findViewById(R.id.no)
            dialog.show()
            yes.setOnClickListener {
                resultsubmit()
                dialog.dismiss()
            }
            no.setOnClickListener {
                dialog.dismiss()
            }
        }

        navView.setNavigationItemSelectedListener(this)
        return view
    }

    /**
     * Tallies every question, builds the submission JSON and starts the network call; the
     * ResultActivty intent is built later in the callback from the fields set here.
     */
    @SuppressLint("SetTextI18n")
    fun resultsubmit() {


        // Stopping the exam timer first keeps its onFinish from submitting again after a manual
        // submit.
        overalltime?.cancel()

        alltime = mTimerleft.toString()
        // Time used in milliseconds is duration minus time left. Example: duration "600000" with
        // 450000 ms left gives 150000, sent as overalltime.
        var overatime1 = duration!!.toInt() - alltime!!.toInt()
        Log.e("currenttime", "pos    ${alltime}")
        val submitjsonobject = JsonArray()
        // Counters and their fields start from zero on each submit; a field follows its count.
        var unanswered = 0
        var incorrect = 0
        var correct = 0
        unanswered1 = 0
        incorrect1 = 0
        correct1 = 0
        // Example: answers "", then "B" with correct "B", then "C" with correct "A" give
        // unanswered 1, correct 1, incorrect 1; any non-empty answer not equal to correct_answer
        // counts as incorrect.
        for (index in 0 until data.questions.size) {

            if (data.questions[index].user_ans == "") {
                unanswered++
                unanswered1 = unanswered
            } else {
                if (data.questions[index].correct_answer == data.questions[index].user_ans) {
                    correct++
                    correct1 = correct
                    Log.e(
                        "submitjsonobject   ", "submitjsonobject1              ${
                            data.questions[index].correct_answer
                        }      ${
                            data.questions[index].user_ans
                        }"
                    )
                } else {
                    incorrect++
                    incorrect1 = incorrect
                }
            }

            // Every question is sent, answered or not, with its seen, fav and report flags as held
            // in data.
            val innerobject = JsonObject()
            innerobject.addProperty("id", data.questions[index].question_id)
            innerobject.addProperty("user_ans", data.questions[index].user_ans)
            innerobject.addProperty("correct_answer", data.questions[index].correct_answer)
            innerobject.addProperty("seen", data.questions[index].seen)
            innerobject.addProperty("fav", data.questions[index].fav)
            innerobject.addProperty("report", data.questions[index].report)

            submitjsonobject.add(innerobject)
        }

        // Top level of new_result; answers holds one object per question in data.questions order.
        val innerobject1 = JsonObject()
        innerobject1.addProperty("user_id", userid)
        innerobject1.addProperty("exam_id", test_id)
        innerobject1.addProperty("overalltime", overatime1.toString())
        innerobject1.addProperty("negative_marks", data.negative_marks_per_ques)
        innerobject1.addProperty("marks_per_ques", data.marks_per_question)


        innerobject1.add("answers", submitjsonobject)

        Log.e("submitjsonobject", "submitjsonobject   $innerobject1")
        // Wrapped with the app key; the new_result object sits inside this request body.
        internalObject.addProperty("app_key", AppUtils.apiKey)
        internalObject.add("new_result", innerobject1)


        apisubmituseranswers(internalObject)


    }

    /**
     * Renders mTimerleft as hours, minutes and seconds. Example: 3725000 ms is 3725 s, giving 1
     * hour, (3725 mod 3600) / 60 = 2 minutes and 3725 mod 60 = 5 seconds, shown as "1:02:05".
     * Hours do not wrap, so 36000000 ms shows "10:00:00".
     */
    @SuppressLint("SetTextI18n")
    fun countdown() {
        val hours = ((mTimerleft!!.div(1000)) / 3600).toInt()
        val minutes = ((mTimerleft!!.div(1000)) % 3600).toInt() / 60
        val seconds = ((mTimerleft!!.div(1000)) % 60).toInt()
        val timeString = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
        tvcountdown.text = "" + timeString
    }

    /**
     * No item has its own case; any tap just closes the end drawer, and returning true marks the
     * item as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
        }
        drawerLayout2.closeDrawer(GravityCompat.END);
        return true
    }

    /**
     * Runs the paper load once per fragment instance. The observer is bound to the fragment's
     * lifecycle, so it gets updates only while started and is removed when the fragment is
     * destroyed.
     */
    @SuppressLint("SetTextI18n")
    override fun onStart() {
        super.onStart()
        if (webservicecount == 0) {
            webservicecount = 1
            pDialog.show()
            productListModel.getProducts(test_id, userid!!)
            productListModel.listOfProducts.observe(this, Observer {
                // Each non-null delivery replaces data and rebuilds the adapters from it.
                it?.let {
                    data = it

                    Log.e("check", "   e    ${data.questions.size}")
                    // An empty paper hides the button row and toolbar and shows the two
                    // empty-state texts; no timer starts, so nothing submits by itself.
                    if (data.questions.size == 0) {
                        rlbtn.visibility = View.INVISIBLE
                        toolbar2.visibility = View.INVISIBLE
                        tvempty.visibility = View.VISIBLE
                        tvempty1.visibility = View.VISIBLE
                        pDialog.dismiss()
                    } else {
                        rlbtn.visibility = View.VISIBLE
                        toolbar2.visibility = View.VISIBLE
                        tvempty.visibility = View.GONE
                        tvempty1.visibility = View.GONE
                        Log.e("check", "   2      ${it.toString()}")
                        // duration and mTimerleft both come from data.time, so time used starts at
                        // zero.
                        duration = data.time
                        tot_marks = data.total_exam_marks
                        numberAdapter = NumberAdapter(data, "0", match)
                        autoFitRview.adapter = numberAdapter
                        pDialog.dismiss()
                        adapter = TabsAdapter(
                                data,
                                currentPage,
                                viewPager,
                                theme,
                                -1,
                                userid!!
                        )
                        viewPager.adapter = adapter
                        mRecyclerTabLayout.setUpWithViewPager(viewPager)
                        mTimerleft = data.time!!.toLong()
                        // Ticks every 1000 ms, each tick storing the time left and redrawing the
                        // label; onFinish submits all answers as they stand, then shows the
                        // time-over text.
                        overalltime =
                                object : CountDownTimer(mTimerleft!!, 1000) {
                                    override fun onTick(millisUntilFinished: Long) {
                                        mTimerleft = millisUntilFinished
                                        countdown()
                                    }

                                    override fun onFinish() {
                                        resultsubmit()
                                        tvcountdown.text = "Time over !"
                                    }
                                }
                        overalltime!!.start()

                        // Handlers are attached only once both adapters exist; call() is repeated
                        // whenever numberAdapter is replaced, which layoutAnim does.
                        call()
                        call2()
                    }
                }
            })
        }

    }


    /**
     * Shows the progress dialog, then posts the body only when a network is available; each
     * outcome dismisses the dialog and shows a Snackbar on the drawer layout.
     */
    private fun apisubmituseranswers(internalObject: JsonObject?) {
        pDialog.show()
        if (AppUtils.isNetworkAvalilable(activity!!)) {
            val call =
                    AppUtils.service.apisubmituseranswers(internalObject!!)
            call.enqueue(object : Callback<JsonObject> {
                @SuppressLint("ResourceType")
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // A reply that comes after the user has left the screen is dropped.
                    if (activity == null) return
                    if (response.isSuccessful) {
                        // The Gson body is turned into text and reparsed with org.json so status
                        // and msg can be read as strings; success needs status to be the text
                        // "true".
                        val jsonData = response.body()!!.toString()

                        val jsonObject = JSONObject(jsonData)


                        if (jsonObject.getString("status") == "true") {
                            pDialog.dismiss()
                            // Extras come from the fields set by resultsubmit and from data;
                            // overalltime carries the time left, not the time used that went to
                            // the server.
                            val intent = Intent(activity!!, ResultActivty::class.java)
                            intent.putExtra("incorrect", incorrect1.toString())
                            intent.putExtra("correct", correct1.toString())
                            intent.putExtra("unanswered", unanswered1.toString())
                            intent.putExtra("tot_marks", tot_marks)
                            intent.putExtra("duration", duration)
                            intent.putExtra("overalltime", alltime)
                            intent.putExtra("examid", test_id)
                            intent.putExtra("negmark", data.negative_marks_per_ques)
                            intent.putExtra("perquestionmask", data.marks_per_question)
                            startActivity(intent)

                            Snackbar.make(
                                    drawerLayout2,
                                    jsonObject.getString("msg"),
                                    Snackbar.LENGTH_SHORT
                            ).show()


                        } else {
                            pDialog.dismiss()
                            Snackbar.make(
                                    drawerLayout2,
                                    jsonObject.getString("msg"),
                                    Snackbar.LENGTH_SHORT
                            ).show()

                        }
                    } else {
                        pDialog.dismiss()
                        // Other non-2xx replies: code 500 gets its own message, every other code
                        // the general one.
                        if (response.code() == 500) {
                            Snackbar.make(
                                    drawerLayout2,
                                    "Internal server error",
                                    Snackbar.LENGTH_SHORT
                            ).show()

                        } else {
                            Snackbar.make(
                                    drawerLayout2,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Snackbar.LENGTH_SHORT
                            ).show()

                        }

                    }
                }

                // Connection and parsing failures end here, and the Throwable's message is shown
                // as it is.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    if (activity == null) return
                    pDialog.dismiss()
                    Snackbar.make(drawerLayout2, t.message.toString(), Snackbar.LENGTH_SHORT)
                            .show()

                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(drawerLayout2, R.string.nointernet, Snackbar.LENGTH_SHORT).show()

        }
    }

    /**
     * Attaches the index click handler to the current numberAdapter: a tap jumps the pager
     * straight to that question with no paging animation and closes the drawer. It is re-run so
     * that each new NumberAdapter gets the handler.
     */
    fun call() {

        numberAdapter.setItemClickListener(object : NumberAdapter.ItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                Log.e("kishan ", "   kishan       $position")
                viewPager.setCurrentItem(position, false)
                drawerLayout2.closeDrawer(GravityCompat.END)


            }
        })
    }

    /**
     * Registers a TabsAdapter item listener that only logs the question total it receives.
     */
    fun call2() {
        adapter.setItemClickListener(object : TabsAdapter.ItemClickListener {
            override fun onItemClick(view: View, totquestion: String, position: Int) {
                Log.e("kishan ", "   totquestion       $totquestion")


            }
        })
    }

    /**
     * Fades in the rows of a newly set adapter just before their first draw. The listener removes
     * itself at once so it runs for one frame, calls call() so the new index adapter has its click
     * handler, and returns true so that frame is drawn. Each visible child starts transparent and
     * reaches full opacity in 150 ms, delayed 10 ms per index, so child 5 starts at 50 ms.
     */
    fun layoutAnim(recyclerView: RecyclerView) {

        recyclerView.viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override
                    fun onPreDraw(): Boolean {
                        recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                        call()
                        for (i in 0 until recyclerView.childCount) {
                            val v = recyclerView.getChildAt(i)
                            v.alpha = 0.0f
                            v.animate().alpha(1.0f)
                                    .setDuration(150)
                                    .setStartDelay((i * 10).toLong())
                                    .start()
                        }
                        return true
                    }
                }
        )

    }

    /** The progress dialog goes with the view, so none is left open when a late reply comes. */
    override fun onDestroyView() {
        pDialog.dismiss()
        super.onDestroyView()
    }

    /** The exam timer ends with the screen, so it never submits for a screen that is gone. */
    override fun onDestroy() {
        overalltime?.cancel()
        super.onDestroy()
    }

}
