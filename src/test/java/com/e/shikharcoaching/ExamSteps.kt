package com.e.shikharcoaching

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.e.shikharcoaching.View.Papers
import com.e.shikharcoaching.View.ProductListFragment
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

// Steps shared by the exam tests: users of their own on the stand-in, and the screens as a person
// goes through them from Home.


fun walletOf(user: String) = post("api-user-wallet-balance", """{"user_id":"$user"}""").getString("wallet_amt")

fun paidStatus(user: String, exam: String) =
    post("api-get-view-exams-details", """{"user_id":"$user","exam_id":"$exam"}""").getString("exam_payment_status")

/** Stores an attempt on the stand-in as the exam screen submits it; [answers] are raw answer objects. */
fun attempt(user: String, exam: String, usedMs: Int, vararg answers: String) = post("api-submit-user-answers",
    """{"new_result":{"user_id":"$user","exam_id":"$exam","overalltime":"$usedMs","answers":[${answers.joinToString(",")}]}}""")

/** A frame: lays the window out (tall enough for every row) and dispatches the pre-draw. */
fun frame(a: Activity) {
    val decor = a.window.decorView
    decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
    decor.layout(0, 0, 1080, 6000)
    decor.viewTreeObserver.dispatchOnPreDraw()
}

fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

fun ViewGroup.children() = (0 until childCount).map { getChildAt(it) }

/** The shown row of [list] that holds [text], once the list has rows. */
fun row(a: Activity, list: RecyclerView, text: String): View {
    idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
    frame(a)
    return list.children().first { text in it.texts() }
}

fun tap(a: Activity, list: RecyclerView, text: String) = row(a, list, text).findViewById<View>(R.id.rl).performClick()

fun waitStarted(a: Activity) = idleUntil { shadowOf(a).peekNextStartedActivity() != null }

/** The controller of the activity [from] started last, not yet created, after checking it is a [T]. */
inline fun <reified T : Activity> nextScreen(from: Activity): ActivityController<T> {
    val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("no activity started")
    assertEquals(T::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(T::class.java, intent)
}

/** Builds the activity [from] started last, after checking it is a [T]. */
inline fun <reified T : Activity> next(from: Activity): T = nextScreen<T>(from).setup().get()

/** Home's exam tile, then the course and the sub-course: the sub-course's exams. */
fun openTests(sub: String, course: String = "Banking"): TestList {
    val home = Robolectric.buildActivity(Home::class.java).setup().get()
    home.findViewById<View>(R.id.rlexam).performClick()
    val courses = next<CategoryExamlist>(home)
    tap(courses, courses.rvcategory, course)
    val subs = next<Subcategoryexamlist>(courses)
    tap(subs, subs.rvcategory, sub)
    return next(subs)
}

/** From Home to the rules of the exam titled [exam], loaded. */
fun openExam(exam: String, sub: String = "IBPS PO Prelims", course: String = "Banking"): Examrule {
    val tests = openTests(sub, course)
    tap(tests, tests.rvcategory, exam)
    return loaded(next(tests))
}

fun loaded(rule: Examrule) = rule.apply { idleUntil { exam_id != "" && wallet_amt != "" && !pDialog.isShowing } }

/** Start on a loaded rules screen: the exam screen with its questions. */
fun startExam(rule: Examrule): ProductListFragment {
    rule.btnsubmit.performClick()
    val papers = next<Papers>(rule)
    val f = papers.supportFragmentManager.findFragmentById(R.id.frag_container) as ProductListFragment
    idleUntil { f.data.questions.isNotEmpty() }
    frame(papers)
    return f
}

/** The page of [pager] headed "Ques: [n]". */
fun page(a: Activity, pager: ViewPager, n: Int): View {
    frame(a)
    return pager.children().first { it.findViewById<TextView>(R.id.text).text == "Ques: $n" }
}

/** Taps the tab of question [n] in the tab strip [strip]. */
fun tab(a: Activity, strip: RecyclerView, n: Int) {
    frame(a)
    strip.children().first { (it as TextView).text == "$n" }.performClick()
}

val options = listOf(R.id.rlquestion1, R.id.rlquestion2, R.id.rlquestion3, R.id.rlquestion4)

/** Goes to question [n] by its tab and taps option [letter] (A-D). */
fun answer(f: ProductListFragment, n: Int, letter: Char) {
    tab(f.requireActivity(), f.mRecyclerTabLayout, n)
    page(f.requireActivity(), f.viewPager, n).findViewById<View>(options[letter - 'A']).performClick()
}

fun myName() = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
    .getString("user_name", null)!!

/** Submit, "yes" in the dialog, until the exam screen starts the result screen. */
fun sendAnswers(f: ProductListFragment) {
    f.toolbar2.findViewById<View>(R.id.button).performClick()
    ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
    waitStarted(f.requireActivity())
}

/** Submit, "yes" in the dialog: the result screen the exam screen opens. */
fun submit(f: ProductListFragment): ResultActivty {
    sendAnswers(f)
    return next(f.requireActivity())
}

/** The result figures: correct, incorrect, unanswered, score, percentage, accuracy, time taken, duration. */
fun figures(a: Activity): List<String> {
    idleUntil { (a.findViewById<RecyclerView>(R.id.rvleader).adapter?.itemCount ?: 0) > 0 }
    return listOf(R.id.tvcount, R.id.tvcount1, R.id.tvcount2, R.id.tvscore, R.id.textscorepersentage,
        R.id.textscorefull7, R.id.textscore4, R.id.textscorefull4).map { a.findViewById<TextView>(it).text.toString() }
}

/** The drawable resource a view's background was made from. */
fun View.bg() = shadowOf(background).createdFromResId
