/*
 * Shows a student's result for one exam. onCreate binds the views, reads the exam id and some
 * counts from the launching Intent, reads the user id from the "MyPrf" preferences, and then calls
 * apistudentsexamresult. That method posts the app key, user id and exam id through AppUtils'
 * service. On a successful reply it overwrites the Intent values with the server's, fills the
 * name, title, date, location, score, accuracy and time views, starts the ring animations and
 * fills the leaderboard list. The progress dialog must be created in onCreate before the request
 * runs, because the request, its callbacks and onDestroy all touch it.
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
import android.widget.Toast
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

class ResultActivty : AppCompatActivity() {
    lateinit var rvleader: RecyclerView


    /**
     * Leaderboard rows from the reply. The list is never cleared here, so each successful reply
     * appends to the rows already held before a new adapter is set.
     */
    val leaderBoardModel: ArrayList<LeaderBoardModel> = ArrayList()
    lateinit var tvcorrect: TextView
    lateinit var tvincorrect: TextView
    lateinit var tvunanswered: TextView
    lateinit var tvscore: TextView
    lateinit var jsonArray: JSONArray

    lateinit var tvunansweredsubject: TextView
    lateinit var tvcorrectsubject: TextView
    lateinit var tvincorrectsubject: TextView

    lateinit var textscore: TextView
    lateinit var textscorefull: TextView

    lateinit var tvtimetaken: TextView
    lateinit var tvtimetakrnfull: TextView

    lateinit var textscorefull7acc: TextView
    lateinit var tvaccuracy: TextView
    lateinit var textscoreother: TextView
    lateinit var textscorefullother: TextView
    lateinit var textscorepersentage: TextView

    lateinit var tvname1: TextView
    lateinit var examtitle: TextView
    lateinit var examdate: TextView


    lateinit var textcap: TextView
    lateinit var tvtime: TextView
    lateinit var tvlocation: TextView
    var state_name: String? = null
    var district_name: String? = null
    var course_name: String? = null
    var sub_course_name: String? = null
    var exam_title: String? = null
    var exam_start_date: String? = null
    var exam_ending_date: String? = null
    var student_name: String? = null


    /**
     * Counts and marks held as strings. They are first taken from Intent extras in onCreate and
     * then replaced by the server's values in onResponse. The arithmetic there parses them with
     * toInt, so each must be whole-number text.
     */
    var correct: String? = null
    var incorrect: String? = null
    var unanswered: String? = null
    var marks: String? = null
    var negmark: String? = null
    var perquestionmask: String? = null
    var tot_marks: String? = null
    var duration: String? = null
    var overalltime: String? = null
    /**
     * Of these bars, the reply handling drives progressbar (score percent), progressbar5
     * (accuracy), progressbar4 (time used) and progressbarper (score percent, with its own label).
     */
    lateinit var progressbarper:ProgressBar
    lateinit var progressbar:ProgressBar
    lateinit var progressbar5:ProgressBar
    lateinit var progressbar4:ProgressBar
    lateinit var progressbarother:ProgressBar
    lateinit var progressbaraccur:ProgressBar

    lateinit var otherslay:LinearLayout
    lateinit var overall:LinearLayout
    lateinit var opendrawer:ImageView
    lateinit var mainrelay:CoordinatorLayout

    lateinit var lvsolution:LinearLayout
    lateinit var rvtitle:RecyclerView
    lateinit var coordinator: CoordinatorLayout

    var arraylist = ArrayList<String>()



    /**
     * userid comes from preferences and is null if no "user_id" was saved; examid comes from the
     * Intent. Both go into the request body as they are.
     */
    var userid: String? = ""
    var examid: String? = ""
    var res: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result_activty)
        examdate = findViewById(R.id.examdate)
        textcap = findViewById(R.id.textcap)
        tvtime = findViewById(R.id.tvtime)
        tvname1 = findViewById(R.id.tvname1)
        examtitle = findViewById(R.id.examtitle)
        tvlocation = findViewById(R.id.tvlocation)
        progressbarper = findViewById(R.id.progressbarper)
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
        mainrelay = findViewById(R.id.mainrelay)

        lvsolution = findViewById(R.id.lvsolution)
        tvaccuracy=findViewById(R.id.textscorefull7)


        tvcorrect = findViewById(R.id.tvcount)
        tvincorrect = findViewById(R.id.tvcount1)
        tvunanswered = findViewById(R.id.tvcount2)

        tvscore = findViewById(R.id.tvscore)
        textscorefull = findViewById(R.id.textscorefull)

        textscore = findViewById(R.id.textscore)
        textscorepersentage = findViewById(R.id.textscorepersentage)

        tvtimetaken = findViewById(R.id.textscore4)
        tvtimetakrnfull = findViewById(R.id.textscorefull4)

        rvleader = findViewById(R.id.rvleader);
        rvleader.setHasFixedSize(true)
        rvleader.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        otherslay = findViewById(R.id.others)
        overall = findViewById(R.id.overall)

        rvtitle = findViewById(R.id.rvtitle)
        rvtitle.setHasFixedSize(true)
        rvtitle.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)




        // Starts Home without finishing this activity.
        opendrawer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent= Intent(this@ResultActivty, Home::class.java)
                startActivity(intent)

            }

        })

        // Seed values from the launching screen. No view shows them directly, because only
        // onResponse writes the views and it replaces these first.
        incorrect = intent.getStringExtra("incorrect")
        correct = intent.getStringExtra("correct")
        unanswered = intent.getStringExtra("unanswered")
        tot_marks = intent.getStringExtra("tot_marks")

        duration = intent.getStringExtra("duration")
        overalltime = intent.getStringExtra("overalltime")

        negmark = intent.getStringExtra("negmark")
        perquestionmask = intent.getStringExtra("perquestionmask")
        examid = intent.getStringExtra("examid")

        // The dialog is built here and hidden at once so the lateinit field exists before
        // apistudentsexamresult shows it and before onDestroy dismisses it. Without this, either
        // would throw UninitializedPropertyAccessException.
        pDialog = Progressbar.progressDialog(this@ResultActivty);
        pDialog.dismiss()




        // Read before the request below, which sends it; with no saved value it is null.
        val pref: SharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = pref.getString("user_id", null)


        // Opens PaperSubmit for the same exam, passing examid under the key "test_id".
        lvsolution.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@ResultActivty, PaperSubmit::class.java)
                intent.putExtra("test_id", examid)
                startActivity(intent)
            }

        })

        // Runs last, after userid, examid and pDialog are set, since it reads all three.
        apistudentsexamresult()




    }
    /**
     * Formats milliseconds as hours, minutes and seconds, dropping the hour part when it is zero.
     * For example, 125000 gives 125 s, so "02m 05s", and 3725000 gives 3725 s, which is 1 h, 2 m
     * and 5 s, so "01h 02m 05s". Integer division drops leftover milliseconds.
     */
    fun militominsec(mili: Int): String {

        val seconds = mili / 1000
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        val second = seconds % 60


        return if (hours == 0) {
            String.format(Locale.getDefault(), "%02dm %02ds", minutes, second)
        } else {
            String.format(Locale.getDefault(), "%02dh %02dm %02ds", hours, minutes, second)
        }
    }


    /**
     * Animates the bar's progress from 0 up to percent, once, over 4000 ms. ValueAnimator.ofInt
     * yields Int values, so the cast in the listener holds. The three methods below do the same
     * and differ only in which bar the caller passes.
     */
    private fun simulateProgress1(circleProgressBar: ProgressBar, percent: Int) {
        val animator = ValueAnimator.ofInt(0, percent)
        animator.addUpdateListener { animation ->
            circleProgressBar.progress = animation.animatedValue as Int
        }
        animator.setRepeatCount(0)
        animator.setDuration(4000).start()
    }

    private fun simulateProgress2(circleProgressBar: ProgressBar, percent: Int) {
        val animator = ValueAnimator.ofInt(0, percent)
        animator.addUpdateListener { animation ->
            circleProgressBar.progress = animation.animatedValue as Int
        }
        animator.setRepeatCount(0)
        animator.setDuration(4000).start()
    }

    private fun simulateProgress4(circleProgressBar: ProgressBar, percent: Int) {
        val animator = ValueAnimator.ofInt(0, percent)
        animator.addUpdateListener { animation ->
            circleProgressBar.progress = animation.animatedValue as Int
        }
        animator.setRepeatCount(0)
        animator.setDuration(4000).start()
    }

    private fun simulateProgress3(circleProgressBar: ProgressBar, percent: Int) {
        val animator = ValueAnimator.ofInt(0, percent)
        animator.addUpdateListener { animation ->
            circleProgressBar.progress = animation.animatedValue as Int
        }
        animator.setRepeatCount(0)
        animator.setDuration(4000).start()
    }


    /**
     * Created in onCreate; shown while the request runs and dismissed on a successful reply, an
     * error reply, a failure, the offline branch and in onDestroy.
     */
    lateinit var pDialog: ProgressDialog

     /**
      * Sends the result request only when AppUtils reports a network. Retrofit's enqueue delivers
      * callbacks on the main thread on Android, so the views are set directly inside them.
      */
     fun apistudentsexamresult() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val params = JsonObject()
            params.apply {
                addProperty("app_key", AppUtils.getApiKey())
                addProperty("user_id", userid)
                addProperty("exam_id", examid)

            }
            AppUtils.getService().apistudentsexamresult(params)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {
                        if (response.isSuccessful) {
                            // Gson's body is turned into text and parsed again with org.json. Each
                            // getString below throws JSONException if its key is absent, and
                            // returns numbers as their text.
                            val data = response.body()!!.toString()
                            val resultJson = JSONObject(data)
                            Log.e("res", "       " + resultJson)

                            pDialog.dismiss()

                            // The server's counts replace the Intent values read in onCreate.
                            correct = resultJson.getString("correct")
                            incorrect = resultJson.getString("incorrect")
                            unanswered = resultJson.getString("unanswered")
                            student_name = resultJson.getString("student_name")
                            state_name = resultJson.getString("state_name")
                            district_name = resultJson.getString("district_name")
                            course_name = resultJson.getString("course_name")
                            sub_course_name = resultJson.getString("sub_course_name")
                            exam_title = resultJson.getString("exam_title")
                            exam_start_date = resultJson.getString("exam_date")

                            examtitle.text = exam_title
                            examdate.text = exam_start_date
                            tvname1.text = student_name
                            // Takes the first character of the name as the initial, so the name
                            // must not be empty.
                            textcap.text = student_name!!.substring(0, 1)
                            tvlocation.text = "$district_name/$state_name"

                            duration = resultJson.getString("duration")
                            overalltime = resultJson.getString("overalltime")
                            marks = resultJson.getString("marks_per_ques")
                            negmark = resultJson.getString("neg_marks")
                            tot_marks = resultJson.getString("total_exam_marks")

                            // Net score is correct × marks per question minus incorrect × negative
                            // marks. For example, 8 correct at 2 and 2 incorrect at 1 give 16 − 2
                            // = 14. The same formula is worked out again below for textscore and
                            // for the percentage label.
                            tvscore.text = ((correct!!.toInt() * marks!!.toInt()) - (incorrect!!.toInt() * negmark!!.toInt())).toString()
                            tvcorrect.text = correct +"x"+ marks
                            tvincorrect.text = incorrect+"x"+ negmark
                            tvunanswered.text = unanswered

                            // Percent of the duration not left in overalltime. With duration
                            // 600000 and overalltime 150000 it is 450000 / 600000 × 100 = 75. The
                            // division is done in Double, so it is not truncated before the
                            // multiply; the result drives progressbar4.
                            val timespent = ((duration!!.toInt() - overalltime!!.toInt()).toDouble() / (duration!!.toDouble()) * 100)

                            // tvtime shows overalltime itself, tvtimetaken shows duration minus
                            // overalltime, and tvtimetakrnfull shows the whole duration, each
                            // passed to militominsec as milliseconds.
                            tvtime.text = militominsec(overalltime!!.toInt())

                                                    tvtimetaken.text = militominsec((duration!!.toInt() - overalltime!!.toInt()))
                                                    tvtimetakrnfull.text = militominsec(duration!!.toInt())

                            var attemptqns = correct!!.toInt() + incorrect!!.toInt()
                            val accuracy: Double
                            // With no attempted questions the division is 0.0 / 0.0, which is NaN
                            // in Double arithmetic rather than an exception. The label is fixed at
                            // "0%", and NaN.toInt() is 0, so the bar animates to 0.
                            if (attemptqns == 0) {
                                accuracy = (correct!!.toDouble() / (attemptqns.toDouble())) * 100
                                Log.e("ddd     ", accuracy.toString() + "")
                                val df = DecimalFormat("#.##")
                               tvaccuracy.setText("0%")

                                simulateProgress2(progressbar5, accuracy.toInt())

                            } else {
                                // Accuracy is correct over attempted, leaving unanswered out. For
                                // example, 6 correct of 8 attempted gives 75.0, shown as "75%"
                                // because "#.##" keeps at most two decimals and drops trailing
                                // zeros; 2 of 3 gives "66.67".
                                accuracy = (correct!!.toDouble() / (attemptqns.toDouble())) * 100
                                Log.e("ddd     ", accuracy.toString() + "")
                                val df = DecimalFormat("#.##")

                                tvaccuracy.setText("" + df.format(accuracy) + "%")

                                simulateProgress2(progressbar5, accuracy.toInt())

                            }

                            val score = (correct!!.toInt() * marks!!.toInt()) - (incorrect!!.toInt() * negmark!!.toInt())

                            // Score as a percent of tot_marks: 14 of 20 gives 70.0, and toInt
                            // truncates it for the bar. A negative net score gives a negative
                            // percentage, and a tot_marks of 0 gives a non-finite Double rather
                            // than an exception.
                            val scorepersantage = (score.toDouble() / (tot_marks!!.toInt().toDouble())) * 100
                            val df = DecimalFormat("#.##")

                            textscore.text = score.toString()
                            textscorefull.text = tot_marks
                            simulateProgress1(progressbar, scorepersantage.toInt())



                            simulateProgress3(progressbar4, timespent.toInt())

                            var score1 = ((correct)!!.toInt() * marks!!.toInt()) - ((incorrect)!!.toInt() * negmark!!.toInt())

                            val persan = (score1.toDouble() / (tot_marks!!.toInt().toDouble())) * 100
                            val df1 = DecimalFormat("#.##")

                            // Unlike the score bar, this percentage is also shown as text,
                            // formatted with "#.##".
                            textscorepersentage.setText("" + df1.format(persan) + "%")
                            simulateProgress4(progressbarper, persan.toInt())



                            // Each leaderboard object must carry user_id, user_name and
                            // percentage; rows are appended in the server's order.
                            val leaderar = resultJson.getJSONArray("leaderboard")
                            for (i in 0 until leaderar.length()) {

                                val leaders = leaderar.getJSONObject(i)

                                leaderBoardModel.add(
                                    LeaderBoardModel(
                                        leaders.getString("user_id"),
                                        leaders.getString("user_name"),
                                        leaders.getString("percentage")
                                    )

                                )
                            }
                            // A new adapter is built over the shared list on each successful
                            // reply.
                            val adapter = LeaderBoardAdapter(
                                this@ResultActivty, leaderBoardModel
                            )
                            rvleader.adapter = adapter



                        } else {
                            pDialog.dismiss()

                            // Only status 500 gets its own message; every other unsuccessful code
                            // shows the same generic text.
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@ResultActivty,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(this@ResultActivty,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT).show()

                            }
                        }
                    }

                    // Covers network errors and failures to convert the body; the Throwable's
                    // message is shown as it is.
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(
                            this@ResultActivty,
                            t.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })

        }
        else{
            // Offline, nothing is sent. The dialog is dismissed even though this branch never
            // showed it, and the Snackbar is anchored on mainrelay.
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()

        }
    }

    // Back navigation is disabled on the result screen.
    override fun onBackPressed() {
    }

    /** The progress dialog goes with the screen, so none is left open when a late reply comes. */
    override fun onDestroy() {
        pDialog.dismiss()
        super.onDestroy()
    }
}
