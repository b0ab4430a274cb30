/*
 * Loads one student's result for one mock test, shows it as numbers, rings and a leaderboard, and
 * lets the student open the solutions or go home. onCreate binds every view first, then reads the
 * user id from the "MyPrf" preferences and the exam id from the "test_id" extra, and only then
 * sends the request. The views must exist before the request because its callback writes straight
 * into them. The Retrofit callback parses the reply, derives score, accuracy, percentage and time
 * taken, and starts one progress animation per ring. The progress dialog is shown for the request
 * and dismissed on every outcome and in onDestroy.
 */
package com.e.shikharcoaching

import android.animation.ValueAnimator
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e.bitcoin.Utitly.Progressbar
import com.e.shikharcoaching.Adapter.LeaderBoardAdapter
import com.e.shikharcoaching.Model.LeaderBoardModel
import com.e.shikharcoaching.View.PaperSubmit
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils
import java.text.DecimalFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResultSubmittedActivty : AppCompatActivity() {
    lateinit var jsonArray: JSONArray

    lateinit var opendrawer: ImageView
    /**
     * Request body for the result call; onCreate fills it with app_key, user_id and exam_id before
     * passing it to apistudentmocktestresult.
     */
    internal var internalObject: JsonObject = JsonObject()
    var userid: String? = ""


    lateinit var examtitle: TextView
    lateinit var examdate: TextView
    lateinit var tvscore: TextView
    lateinit var tvcorrect: TextView
    lateinit var tvincorrect: TextView
    lateinit var tvunanswered: TextView

    lateinit var textscore: TextView
    lateinit var textscorefull: TextView
    lateinit var textscorefullother: TextView
    lateinit var textscoreother: TextView
    lateinit var textscorefull7acc: TextView

    lateinit var lvsolution: LinearLayout
    lateinit var pDialog: ProgressDialog

    /**
     * These hold the reply's values as text; the counts, marks and times among them are later read
     * with Integer.parseInt, so the server must send them as whole numbers in string form.
     */
    var correct: String? = null
    var incorrect: String? = null
    var unanswered: String? = null
    var test_id: String? = null

    var exam_title: String? = null
    var course_name: String? = null
    var category_name: String? = null
    var student_name: String? = null
    var sub_course_name: String? = null

    var exam_start_date: String? = null
    var exam_ending_date: String? = null


    var duration: String? = null
    var overalltime: String? = null
    var marks: String? = null
    var negmark: String? = null

    var tot_marks: String? = null
    var state_name: String? = null
    var district_name: String? = null
    var Aptitude: String? = null
    var Reasoning: String? = null

    lateinit var otherslay: LinearLayout
    lateinit var overall: LinearLayout
    lateinit var tvcorrectsubject: TextView
    lateinit var tvincorrectsubject: TextView
    lateinit var tvunansweredsubject: TextView
    lateinit var textscorepersentage: TextView
    lateinit var tvtimetaken: TextView
    lateinit var tvtimetakrnfull: TextView
    lateinit var tvaccuracy: TextView
    lateinit var textcap: TextView
    lateinit var tvname1: TextView
    lateinit var tvtime: TextView
    lateinit var tvlocation: TextView
    lateinit var coordinator: CoordinatorLayout

    var arraylist: ArrayList<String> = ArrayList()
    lateinit var rvleader: RecyclerView
    lateinit var rvtitle: RecyclerView
    lateinit var progressbar: ProgressBar
    lateinit var progressbarper: ProgressBar
    lateinit var progressbar4: ProgressBar
    lateinit var progressbarother: ProgressBar
    lateinit var progressbar5: ProgressBar
    lateinit var progressbaraccur: ProgressBar
    lateinit var tvtitle: TextView

    /**
     * Filled from the reply's "leaderboard" array and handed to LeaderBoardAdapter as the same
     * list object, so entries are added only after the adapter is built.
     */
    val leaderBoardModel: ArrayList<LeaderBoardModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result_activty)
        supportActionBar?.hide()
        examdate = findViewById(R.id.examdate)
        textcap = findViewById(R.id.textcap)
        tvname1 = findViewById(R.id.tvname1)
        examtitle = findViewById(R.id.examtitle)
        tvlocation = findViewById(R.id.tvlocation)
        tvtime = findViewById(R.id.tvtime)

        // The dialog is created here but kept hidden; apistudentmocktestresult shows it only once
        // a request is about to start.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        progressbarper = findViewById(R.id.progressbarper)
        tvtitle = findViewById(R.id.tvtitle)

        progressbar = findViewById(R.id.progressbar)
        progressbar5 = findViewById(R.id.progressbar5)
        progressbar4 = findViewById(R.id.progressbar4)
        progressbarother = findViewById(R.id.progressbarother)
        progressbaraccur = findViewById(R.id.progressbaraccur)

        tvcorrectsubject = findViewById(R.id.tvcount5)
        tvincorrectsubject = findViewById(R.id.tvcount11)
        tvunansweredsubject = findViewById(R.id.tvcount21)


        textscorefull7acc = findViewById(R.id.textscorefull7acc)
        textscoreother = findViewById(R.id.textscoreother)
        textscorefullother = findViewById(R.id.textscorefullother)

        opendrawer = findViewById(R.id.opendrawer)
        lvsolution = findViewById(R.id.lvsolution)
        textscorepersentage = findViewById(R.id.textscorepersentage)

        tvaccuracy = findViewById(R.id.textscorefull7)
        coordinator = findViewById(R.id.mainrelay)
        tvcorrect = findViewById(R.id.tvcount)
        tvincorrect = findViewById(R.id.tvcount1)

        tvunanswered = findViewById(R.id.tvcount2)
        tvscore = findViewById(R.id.tvscore)
        textscorefull = findViewById(R.id.textscorefull)
        textscore = findViewById(R.id.textscore)
        tvtimetaken = findViewById(R.id.textscore4)
        tvtimetakrnfull = findViewById(R.id.textscorefull4)

        rvleader = findViewById(R.id.rvleader)
        // The leaderboard list does not resize the RecyclerView itself, so layout can skip a full
        // re-measure when its items change.
        rvleader.setHasFixedSize(true)

        rvleader.layoutManager = LinearLayoutManager(
            this@ResultSubmittedActivty,
            RecyclerView.VERTICAL,
            false
        )

        otherslay = findViewById(R.id.others)
        overall = findViewById(R.id.overall)
        rvtitle = findViewById(R.id.rvtitle)
        rvtitle.setHasFixedSize(true)

        // The title list scrolls sideways, unlike the vertical leaderboard above.
        rvtitle.layoutManager = LinearLayoutManager(
            this@ResultSubmittedActivty,
            RecyclerView.HORIZONTAL,
            false
        )

        // Opens Home on top of this screen without finishing it.
        opendrawer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val nextScreen = Intent(this@ResultSubmittedActivty, Home::class.java)
                startActivity(nextScreen)
            }
        })
        var prf: SharedPreferences? = null
        prf = this.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        // userid is null when no "user_id" was ever saved, and that null is what goes into the
        // request body.
        userid = prf!!.getString(
            "user_id",
            null
        )
        // The same exam id is sent to the server and passed on to PaperSubmit when the solution
        // row is tapped.
        test_id = intent.getStringExtra("test_id")
        category_name = intent.getStringExtra("category_name")

        // The solution screen receives only the exam id under the same "test_id" key that this
        // screen read.
        lvsolution.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val nextScreen = Intent(this@ResultSubmittedActivty, PaperSubmit::class.java)
                nextScreen.putExtra("test_id", test_id)
                startActivity(nextScreen)
            }
        })
        internalObject.addProperty("app_key", AppUtils.apiKey)
        internalObject.addProperty("user_id", userid)
        internalObject.addProperty("exam_id", test_id)
        // Called only after all views and both ids are set, since the callback uses them.
        apistudentmocktestresult(internalObject)
    }

    /**
     * Shows the dialog, checks for a network, and posts the body through AppUtils.service; with no
     * network it dismisses the dialog and shows the no-internet message instead. Every reply path
     * dismisses the dialog before or while reporting, so it is never left open.
     */
    private fun apistudentmocktestresult(internalObject: JsonObject) {
        // the app key is left out of the log
        val loggedObject = internalObject.deepCopy()
        // The key is removed from the deepCopy, so the body sent below still carries app_key.
        loggedObject.remove("app_key")
        Log.e("internalObject    ", "apistudentmocktestresult            $loggedObject")
        pDialog.show()
        if (AppUtils.isNetworkAvalilable(this)) {
            AppUtils.service.apistudentsexamresult(internalObject)
                .enqueue(object : retrofit2.Callback<JsonObject> {
                    // Transport failures, such as a timeout or no route, land here and show the
                    // throwable's message.
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()
                        Snackbar.make(coordinator, "" + t.message, Snackbar.LENGTH_SHORT).show()
                    }

                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {
                        if (response.isSuccessful) {
                            // The Gson body is turned back into text and re-parsed with org.json;
                            // each getString below needs its key to be present in that object.
                            val response1: String = response.body()!!.asJsonObject.toString()
                            val obj: JSONObject = JSONObject(response1)
                            pDialog.dismiss()

                            correct = obj.getString("correct")
                            incorrect = obj.getString("incorrect")
                            unanswered = obj.getString("unanswered")
                            student_name = obj.getString("student_name")
                            state_name = obj.getString("state_name")
                            district_name = obj.getString("district_name")
                            course_name = obj.getString("course_name")

                            sub_course_name = obj.getString("sub_course_name")
                            exam_title = obj.getString("exam_title")
                            exam_start_date = obj.getString("exam_date")

                            examtitle.setText(exam_title)
                            examdate.setText(exam_start_date)
                            tvname1.setText(student_name)
                            // The avatar letter is the first character of the student's name.
                            textcap.setText(student_name!!.substring(0, 1))
                            // Location reads as district, a slash, then state.
                            tvlocation.setText("" + district_name + "/" + state_name)
                            duration = obj.getString("duration")
                            overalltime = obj.getString("overalltime")

                            marks = obj.getString("marks_per_ques")
                            negmark = obj.getString("neg_marks")
                            tot_marks = obj.getString("total_exam_marks")


                            // Score is correct times marks per question, less incorrect times
                            // negative marks. For example, 12 correct at 2 marks and 3 incorrect
                            // at 1 gives 24 - 3 = 21.
                            var s1 = Integer.parseInt(correct!!) * Integer.parseInt(marks!!)
                            s1 -= (Integer.parseInt(incorrect!!) * Integer.parseInt(negmark!!))
                            tvscore.setText(s1.toString())

                            // Rows show the count and its weight, such as "12x2" and "3x1", while
                            // unanswered shows the bare count.
                            tvcorrect.setText("" + correct + "x" + marks)
                            tvincorrect.setText("" + incorrect + "x" + negmark)
                            tvunanswered.setText(unanswered)


                            // The difference duration - overalltime is what is shown as time
                            // taken, and overalltime itself goes to tvtime. For example, 3600000 -
                            // 1200000 = 2400000 shows as "40m 00s". timespent is then 66.67, and
                            // the bar animates to 66.
                            val timetaken = Integer.parseInt(duration!!) - Integer.parseInt(
                                overalltime!!
                            )

                            val timespent =
                                (timetaken.toDouble() / duration!!.toDouble()) * 100.toDouble()
                            tvtime.setText(militominsec(Integer.parseInt(overalltime!!)))
                            tvtimetaken.setText(militominsec(timetaken))

                            // The full duration is the denominator shown beside time taken.
                            tvtimetakrnfull.setText(militominsec(Integer.parseInt(duration!!)))

                            // att counts attempted questions; unanswered ones add nothing to
                            // accuracy.
                            val att = Integer.parseInt(correct!!) + Integer.parseInt(incorrect!!)
                            val accuracy: Double
                            // With nothing attempted the division is 0.0 / 0.0, which is NaN; the
                            // label is fixed at "0%", and NaN.toInt() is 0 in Kotlin, so the ring
                            // stays at 0.
                            if (att == 0) {
                                accuracy = (correct!!.toDouble() / att.toDouble()) * 100

                                Log.e("ddd     ", accuracy.toString() + "")
                                val df = DecimalFormat("#.##")


                                tvaccuracy.setText("0" + "%")

                                simulateProgress2(progressbar5, accuracy.toInt())

                            } else {
                                // Accuracy is correct over attempted, as a percent. For example, 7
                                // correct of 9 attempted is 77.777…, shown as "77.78%" by the
                                // "#.##" pattern, and the ring gets the truncated 77.
                                accuracy = (correct!!.toDouble() / att.toDouble()) * 100

                                Log.e("ddd     ", accuracy.toString() + "")
                                val df = DecimalFormat("#.##")

                                tvaccuracy.setText(df.format(accuracy).toString() + "" + "%")

                                simulateProgress2(progressbar5, accuracy.toInt())

                            }

                            // Same score as above, recomputed. With 21 out of tot_marks 50,
                            // division is 42.0, so the score ring animates to 42.
                            var sc = Integer.parseInt(correct!!) * Integer.parseInt(marks!!)
                            sc -= (Integer.parseInt(incorrect!!) * Integer.parseInt(negmark!!))

                            val division = sc.toDouble() / tot_marks!!.toDouble() * 100.toDouble()
                            val df = DecimalFormat("#.##")
                            textscore.setText(sc.toString())
                            textscorefull.setText(tot_marks)
                            simulateProgress1(progressbar, division.toInt())
                            // The time ring uses the share of the duration that was used,
                            // truncated to an int.
                            simulateProgress3(progressbar4, timespent.toInt())


                            var s = Integer.parseInt(correct!!) * Integer.parseInt(marks!!)
                            s -= (Integer.parseInt(incorrect!!) * Integer.parseInt(negmark!!))

                            // Same percentage as division, here shown as text with at most two
                            // decimals. For example, 21 / 50 gives "42%", since "#.##" drops
                            // trailing zeros.
                            val dividerper = (s.toDouble() / tot_marks!!.toDouble()) * 100.toDouble()
                            val df1 = DecimalFormat("#.##")


                            textscorepersentage.setText(df1.format(dividerper).toString() + "" + "%")

                            simulateProgress4(progressbarper, dividerper.toInt())
                            // Each leaderboard entry must carry user_id, user_name and percentage,
                            // all read as text and kept in server order.
                            val jsonArray = obj.getJSONArray("leaderboard")
                            for (i in 0 until jsonArray.length()) {
                                val leader = jsonArray.getJSONObject(i)
                                val user_id = leader.getString("user_id")
                                val user_name = leader.getString("user_name")
                                val percentage = leader.getString("percentage")
                                leaderBoardModel.add(
                                    LeaderBoardModel(
                                        user_id,
                                        user_name,
                                        percentage
                                    )
                                )
                            }

                            // The adapter is attached only after the loop finishes, so the list
                            // appears complete in one step.
                            val adapter = LeaderBoardAdapter(this@ResultSubmittedActivty, leaderBoardModel)
                            rvleader.adapter = adapter

                        } else {
                            pDialog.dismiss()
                            // A 500 reply gets its own message; any other unsuccessful status gets
                            // the generic one.
                            if (response.code() == 500) {
                                Snackbar.make(
                                    coordinator,
                                    "Internal server error",
                                    Snackbar.LENGTH_SHORT
                                ).show()

                            } else {
                                Snackbar.make(
                                    coordinator,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Snackbar.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                })
        } else {
            // No request is made here, so the dialog shown above has to be closed on this path
            // too.
            pDialog.dismiss()
            Snackbar.make(coordinator, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Converts milliseconds to a label. Integer division first drops any part below a second, then
     * splits the rest into hours, minutes and seconds. Hours are left out when zero: 125000 gives
     * "02m 05s", and 3725000 gives 3725 s, which is "01h 02m 05s".
     */
    fun militominsec(mili: Int): String {
        var seconds: Int = mili
        seconds /= 1000
        val h = seconds / 3600
        val m = (seconds % 3600 / 60)
        val s = (seconds % 60)
        return if (h == 0) {
            String.format(Locale.getDefault(), "%02dm %02ds", m, s)
        } else {
            String.format(Locale.getDefault(), "%02dh %02dm %02ds", h, m, s)
        }
    }

    /**
     * Animates the bar's progress from 0 up to percent over 4000 ms, running once. The next three
     * methods do exactly the same and differ only in which bar the caller passes.
     */
    private fun simulateProgress1(circleProgressBar: ProgressBar, percent: Int) {
        val animator = ValueAnimator.ofInt(
            0,
            percent
        )
        animator.addUpdateListener { animation ->
            circleProgressBar.progress = animation.animatedValue as Int
        }
        animator.repeatCount = 0
        // All four rings share this 4000 ms length, so they finish together when started in the
        // same callback.
        animator.duration = 4000
        animator.start()
    }

    private fun simulateProgress2(circleProgressBar: ProgressBar, percent: Int) {
        val animator = ValueAnimator.ofInt(
            0,
            percent
        )
        animator.addUpdateListener { animation ->
            circleProgressBar.progress = animation.animatedValue as Int
        }
        animator.repeatCount = 0
        // Used for the accuracy ring; each call builds its own animator, so rings animate on their
        // own.
        animator.duration = 4000
        animator.start()
    }

    private fun simulateProgress3(circleProgressBar: ProgressBar, percent: Int) {
        val animator = ValueAnimator.ofInt(
            0,
            percent
        )
        animator.addUpdateListener { animation ->
            circleProgressBar.progress = animation.animatedValue as Int
        }
        animator.repeatCount = 0
        // Used for the time-spent ring.
        animator.duration = 4000
        animator.start()
    }

    private fun simulateProgress4(circleProgressBar: ProgressBar, percent: Int) {
        val animator = ValueAnimator.ofInt(
            0,
            percent
        )
        animator.addUpdateListener { animation ->
            circleProgressBar.progress = animation.animatedValue as Int
        }
        animator.repeatCount = 0
        // Used for the percentage ring beside the percentage text.
        animator.duration = 4000
        animator.start()
    }

    /** The progress dialog goes with the screen, so none is left open when a late reply comes. */
    override fun onDestroy() {
        pDialog.dismiss()
        super.onDestroy()
    }
}
