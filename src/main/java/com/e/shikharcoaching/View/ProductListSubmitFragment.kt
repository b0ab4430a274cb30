/*
 * Shows the answers of a submitted test. The fragment reads the user id from shared preferences
 * and the test id from the host activity's intent, then asks ProductSubmitViewModel for the result
 * and observes its LiveData. When a PapersubmitModel arrives, it is stored in `data` and drives
 * two views: a ViewPager of solutions through TabSubmitAdapter, and a grid or list of question
 * numbers in an end drawer through NumberSubmitAdapter. Page changes, theme toggles and drawer
 * taps share `data`, `currentPage` and `theme`. Views are bound in onCreateView before onStart
 * uses them, and click listeners must be attached after each adapter is built.
 */
package com.e.shikharcoaching.View

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.Gravity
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

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.e.bitcoin.Utitly.Progressbar
import com.e.dreamhouse.Utitly.RecyclerTabLayout
import com.e.shikharcoaching.Model.PapersubmitModel
import com.e.shikharcoaching.NumberSubmitAdapter
import com.e.shikharcoaching.ProductSubmitViewModel
import com.e.shikharcoaching.R
import com.e.shikharcoaching.TabSubmitAdapter
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject

import java.util.HashMap
import java.util.Locale

import org.koin.android.viewmodel.ext.android.viewModel

/**
 * The host activity must carry a "test_id" string extra. The fragment is also the NavigationView's
 * item listener, so picking a menu item only closes the answer drawer.
 */
class ProductListSubmitFragment : Fragment(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Replaced whenever the data arrives or the theme is toggled, and the ViewPager is pointed at
     * the new instance each time.
     */
    lateinit var adapter       : TabSubmitAdapter

    private val productListModel: ProductSubmitViewModel by viewModel()

    lateinit var  rlbtn        : RelativeLayout

    lateinit var pDialog       : ProgressDialog

    lateinit var toolbar2      : androidx.appcompat.widget.Toolbar

    lateinit var tvempty       : TextView

    lateinit var tvempty1      : TextView

    var count                  : Int              = 0

    /**
     * Guard for onPageScrolled, so the timer cancel on the first page runs once per visit rather
     * than on every scroll callback.
     */
    var count1                 : Int              = 0

    var countpos1              : Int              = 0

    var incorrect1             : Int              = 0

    var correct1               : Int              = 0

    var unanswered1            : Int              = 0

    var alltime                : String?          = null

    lateinit var numberAdapter      : NumberSubmitAdapter

    var tot_marks              : String?          = null

    var progressBarValue       : Int             = 0

    var Quantitative           : String?          = null

    var Aptitude               : String?          = null

    var Reasoning              : String?          = null

    var duration               : String?          = null

    var Timerleftforquestion   : Long           = 0

    var Timerleftforquestion1  : Long           = 0

    private var currenttime    : Int              = 0

    var timer                  : CountDownTimer?  = null

    private var countDownTimer : CountDownTimer?  = null

    var overalltime            : CountDownTimer?  = null

    private var mtimining      : Boolean          = false

    val numbers                : IntArray         = intArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)

    private val START_TIME_IN_MILINE : Long = 6000000
    /**
     * Remaining overall time in milliseconds, parsed from the response and only formatted by
     * countdown().
     */
    var mTimerleft                       : Long?            = null
    private var currenttime1             : Int              = -1
    private var currenttime2             : Int              = -1
    /**
     * Passed to TabSubmitAdapter; the two theme icons switch it between "light" and "dark".
     */
    var theme                  : String           = "light"
    /**
     * Holds an empty model until the response arrives, and every listener reads solutions from
     * whichever model is stored here.
     */
    var data                   : PapersubmitModel = PapersubmitModel()
    lateinit var  listDataHeader       : List<String>
    lateinit var  listDataChild        : HashMap<String, List<String>>
    lateinit var  listAdapter          : ExpandableListAdapter
     var handler         : android.os.Handler = android.os.Handler()
    /**
     * 0 means the fetch and observer have not been set up for the current view; onStart sets it to
     * 1 and onDestroyView sets it back.
     */
    var webservicecount          : Int              = 0
    lateinit var  viewPager            : ViewPager
    lateinit var  mRecyclerTabLayout   : RecyclerTabLayout
    lateinit var  tvcountdown          : TextView
    /**
     * Index of the selected page, kept by onPageSelected. The next and previous buttons and the
     * theme rebuild start from it.
     */
    private var currentPage      : Int              = 0
    lateinit var  drawerLayout2        : androidx.drawerlayout.widget.DrawerLayout
    lateinit var  layoutManager        : LinearLayoutManager
    lateinit var  autoFitRview         : androidx.recyclerview.widget.RecyclerView
    lateinit var  rvtitle              : androidx.recyclerview.widget.RecyclerView
    lateinit var  progressBar1         : ProgressBar
    /**
     * Passed unchanged to every NumberSubmitAdapter built here.
     */
    var match                    : String           = "1"
    var userid                   : String?          = ""
    var username                 : String?          = ""
    var usercourse               : String?          = ""
    var test_id                  : String           = ""
    var internalObject           : JsonObject       = JsonObject()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view : View  = inflater.inflate(R.layout.fragment_product_submit_list, container, false)
        val toolbar: androidx.appcompat.widget.Toolbar= view.findViewById(R.id.toolbar2)
        val changetheme: ImageView = view.findViewById(R.id.changetheme)
        val changetheme1: ImageView = view.findViewById(R.id.changetheme1)
        val openAns    : ImageView = view.findViewById(R.id.openans)
        val tvQuestionTime : TextView = view.findViewById(R.id.tvquestiontime)
        val btnNext : Button = view.findViewById(R.id.btnnext)
        val btnPrev : Button = view.findViewById(R.id.btnprev)
        val btnSubmit : Button = view.findViewById(R.id.submit)
        val button : Button = view.findViewById(R.id.button)
        rlbtn      = view.findViewById(R.id.rlbtn)
        toolbar2   = view.findViewById(R.id.toolbar2)
        tvempty    = view.findViewById(R.id.tvempty)
        tvempty1    = view.findViewById(R.id.tvempty1)
        progressBar1    = view.findViewById(R.id.progressBar1)
        val navView : NavigationView = view.findViewById(R.id.nav_view2)
        val grid   : LinearLayout = view.findViewById(R.id.grid)
        val list  : LinearLayout = view.findViewById(R.id.list)
        tvcountdown   = view.findViewById(R.id.tvcountdown)
        drawerLayout2 = view.findViewById(R.id.drawer_layout2)
        autoFitRview = view.findViewById(R.id.rview)
        (autoFitRview.setHasFixedSize(true))
        // Starts in grid mode with 4 columns, which matches the "0" mode given to the first
        // NumberSubmitAdapter in onStart.
        autoFitRview.layoutManager = GridLayoutManager(activity,4)

        rvtitle = view.findViewById(R.id.rvtitle)
        (rvtitle.setHasFixedSize(true))
        rvtitle.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,false)
        viewPager = view.findViewById(R.id.viewPager)
        mRecyclerTabLayout = view.findViewById(R.id.recycler_tab_layout);
        // The dialog is dismissed right after it is created, so it stays hidden until onStart
        // shows it during the fetch.
        pDialog = Progressbar.progressDialog(activity!!)
        pDialog.dismiss()

        // Locked closed so a swipe cannot open the answer drawer. DrawerLayout still lets code
        // open it, so openDrawer in the openAns handler works.
        drawerLayout2.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)


        // userid comes from the private "MyPrf" preferences and is null if "user_id" was never
        // saved. Later `userid!!` calls throw in that case.
        val sharedpreference     = activity!!.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid       = sharedpreference.getString("user_id", null)


        test_id = activity!!.intent.getStringExtra("test_id")

        Log.e("test_id         ",test_id)

        tvempty1.setOnClickListener {

        }


        // Sets the theme and builds a fresh TabSubmitAdapter with the same data and currentPage,
        // so the pages redraw in the new theme. The two icons swap visibility so only the other
        // option shows.
        changetheme.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                theme = "light"
                Log.e("Hey", "heyq")

                adapter = TabSubmitAdapter(data, currentPage, viewPager, theme,currentPage, userid!!)
                viewPager.adapter = adapter
                adapter.notifyDataSetChanged()
                changetheme.setVisibility(View.GONE)
                changetheme1.setVisibility(View.VISIBLE)


            }
        })
        changetheme1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                theme = "dark"
                Log.e("Hey", "hey")
                adapter = TabSubmitAdapter(data, currentPage, viewPager,theme,currentPage, userid!!)
                viewPager.adapter = adapter
                adapter.notifyDataSetChanged()
                changetheme.setVisibility(View.VISIBLE)
                changetheme1.setVisibility(View.GONE)

            }
        })


        openAns.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (!drawerLayout2.isDrawerOpen(Gravity.END)) {
                    drawerLayout2.openDrawer(Gravity.END)

                }
                // The mode string follows the current layout manager. A GridLayoutManager gives
                // "0" and a linear one gives "1", the same values the grid and list buttons pass.
                numberAdapter = NumberSubmitAdapter(data, if (autoFitRview.layoutManager is GridLayoutManager) "0" else "1", match)
                autoFitRview.adapter = numberAdapter
                // The adapter is new, so layoutAnim also re-attaches the row click listener
                // through call().
                layoutAnim(autoFitRview)

            }
        })


        // Switching to grid or list replaces both the layout manager and the adapter, so the mode
        // string and the layout stay in step.
        grid.setOnClickListener {
            autoFitRview.setHasFixedSize(true)
            autoFitRview.layoutManager = GridLayoutManager(activity, 4);
            numberAdapter = NumberSubmitAdapter(data,"0",match)
            autoFitRview.adapter = numberAdapter
            layoutAnim(autoFitRview)

        }

        list.setOnClickListener {
            autoFitRview.setHasFixedSize(true)
            autoFitRview.layoutManager = LinearLayoutManager(activity);
            numberAdapter = NumberSubmitAdapter(data,"1",match)
            autoFitRview.adapter = numberAdapter
            layoutAnim(autoFitRview)
        }



        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {


            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                // onPageSelected does not fire for the page shown at start, so page 0 is marked
                // seen here. Its timer cancel is limited to once per visit by count1, which is
                // reset once a scroll reports position 1 or more.
                if (position==0) {
                    data.solutions.get(position).seen = "2"
                    if (count1 == 0) {
                        timer?.cancel()
                        count1 = 1
                        countpos1 = 1

                    }


                } else if (position>=1) {
                    count1 =0
                }


            }

            override fun onPageSelected(position: Int) {
                // Marks each selected solution's seen flag as "2" and records the page for the
                // navigation buttons.
                data.solutions.get(position).seen = "2"

                currentPage = position

                Log.e("currenttime","position    "+currentPage)
                if (position !=0) {
                    countpos1 = 0
                }

            }
        })



        btnNext.setOnClickListener {
            // ViewPager clamps the index to the valid range. Next on the last page and previous on
            // page 0 (asking for -1) leave the page unchanged.
            viewPager.currentItem = currentPage+1
            progressBarValue = 0
        }

        btnPrev.setOnClickListener {
            viewPager.currentItem = currentPage-1
            progressBarValue = 0
        }

        navView.setNavigationItemSelectedListener(this)

        return view
    }


    override fun onDestroyView() {
        super.onDestroyView()
        webservicecount = 0
    }

    override fun onStart() {
        super.onStart()
        // The fetch and the observer are set up once for each view, so a later onStart doesn't
        // send the request again or stack a second observer, while a view made again from the
        // back stack fetches and is filled again.
        if(webservicecount==0){
            webservicecount=1

            // The dialog covers the wait. The result arrives only through the LiveData observed
            // below.
            pDialog.show()
            productListModel.getProducts(test_id,userid!!)


            // Observing with viewLifecycleOwner removes the observer when the view is destroyed,
            // which fits the once-per-view guard above.
            productListModel.listOfProducts.observe(viewLifecycleOwner, Observer {

                if (it != null) {
                data = it
                // An empty solutions list hides the toolbar and buttons and shows the two
                // empty-state texts instead of the pager.
                if (data.solutions.size==0) {
                    rlbtn.visibility = View.INVISIBLE
                    toolbar2.visibility = View.INVISIBLE
                    tvempty.visibility = View.VISIBLE
                    tvempty1.visibility = View.VISIBLE


                    pDialog.dismiss()
                } else {
                    pDialog.dismiss()
                    rlbtn.visibility = View.VISIBLE
                    toolbar2.visibility = View.VISIBLE
                    tvempty.visibility = View.GONE
                    tvempty1.visibility = View.GONE


                    Log.e("check", "   2      " + it.toString())
                    numberAdapter = NumberSubmitAdapter(data, "0", match)
                    autoFitRview.adapter = numberAdapter

                    adapter = TabSubmitAdapter(data, currentPage, viewPager, theme,-1, userid!!)
                    viewPager.adapter = adapter
                    // The tab strip is bound after the pager has its adapter, so it reads the page
                    // count from that adapter.
                    mRecyclerTabLayout.setUpWithViewPager(viewPager)


                    // A null or empty overalltime shows "Time over !". Otherwise the string is
                    // parsed as milliseconds with toLong, which throws on non-numeric text, and
                    // shown once.
                    if (!(data.overalltime.equals("")) && data.overalltime != null) {
                        mTimerleft = data.overalltime!!.toLong()
                        countdown()
                    } else {
                        tvcountdown.text = "Time over !"
                    }

                    // Both listener setters use the adapters assigned just above, so they must run
                    // after those assignments.
                    call()
                    call2()

                }

            }

            })

        }

    }



    fun countdown()
    {
        // Splits the milliseconds into hours, minutes and seconds. For example 3725000 ms is 3725
        // s, which shows as "1:02:05". Hours are not padded, and the label is set once without
        // ticking.
        val hms = String.format(
            Locale.getDefault(),
            "%d:%02d:%02d",
            mTimerleft!! / 1000 / 3600,
            mTimerleft!! / 1000 % 3600 / 60,
            mTimerleft!! / 1000 % 60
        )
        tvcountdown.text = "" + hms
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        drawerLayout2.closeDrawer(Gravity.END)
        // Returning true marks the menu item as handled and shown as selected.
        return true
    }

    /**
     * Formats milliseconds as a duration and drops the hour part when it is zero. For example
     * 125000 gives "02m 05s" and 3725000 gives "01h 02m 05s".
     */
    fun militominsec(mili:Int): String {
        val seconds = mili / 1000
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        val secs = seconds % 60

        var time : String

        if (hours==0)
        {
            time = String.format(
                Locale.getDefault(),
                "%02dm %02ds",
                minutes, secs
            )

        }
        else
        {
            time = String.format(
                Locale.getDefault(),
                "%02dh %02dm %02ds",
                hours, minutes, secs
            )

        }
        return time
    }



    fun call()
    {
        // The listener belongs to the current numberAdapter instance, so it has to be set again
        // after every new adapter. layoutAnim does this each time.
        numberAdapter.setItemClickListener(object:NumberSubmitAdapter.ItemClickListener{




            override fun onItemClick(view: View, position: Int) {



                Log.e("rohan ","   rohan       "+position)
                // Jumps straight to the tapped question without a smooth scroll, then closes the
                // drawer to show it.
                viewPager.setCurrentItem(position,false);
                drawerLayout2.closeDrawer(Gravity.END);




            }




        })
    }

    fun call2()
    {
        // Attached only to the adapter built when data arrives. The click just logs the total
        // passed back.
        adapter.setItemClickListener(object:TabSubmitAdapter.ItemClickListener{




            override fun onItemClick(view: View, totquestion: String, position: Int) {


                Log.e("rohan ","   totquestion       "+totquestion)




            }




        })
    }



    fun  layoutAnim(recyclerView: androidx.recyclerview.widget.RecyclerView) {



        // A one-shot pre-draw hook runs once the new adapter's rows are laid out but before they
        // are drawn, so their starting alpha can be set without a flash.
        recyclerView.getViewTreeObserver()
            .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Removed first so the animation runs only for this layout pass and not on
                    // every later frame.
                    recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);

                    call()

                    // fade the visible items in one after another
                    val childCount = recyclerView.getChildCount()
                    // Only rows that are currently attached are animated. Row i starts after i*10
                    // ms and fades over 150 ms, so with 12 rows the last one starts at 110 ms and
                    // ends at 260 ms.
                    for (i in 0 until childCount) {
                        val v = recyclerView.getChildAt(i)
                        v.alpha = 0.0f
                        v.animate().alpha(1.0f).setDuration(150).setStartDelay((i * 10).toLong())
                            .start()
                    }
                    // Returning true lets the current frame draw.
                    return true
                }
            })
    }


}
