/*
 * Drives the app from Home through opening, timing, answering, submitting and reviewing an exam,
 * and each test creates its own user with newUser(). The shared steps open screens in the order a
 * person taps through them. Assertions check what the screens show and, where it matters, what the
 * server stored, read back through api-students-exam-result. Earlier attempts are seeded through
 * answered(), which posts the same payload the exam screen submits. The result and solution
 * screens can then be checked without running the exam UI first.
 */
package com.e.shikharcoaching

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.e.shikharcoaching.View.PaperSubmit
import com.e.shikharcoaching.View.Papers
import com.e.shikharcoaching.View.ProductListFragment
import com.e.shikharcoaching.View.ProductListSubmitFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Taking an exam, its result, the result of an exam taken earlier, and the solutions. */
@RunWith(AppTestRunner::class)
class ExamTakingTest {
    /**
     * The exam every test opens. Tapping it in the list leads to its rules, or to its result
     * screen once the user has an attempt.
     */
    private val free = "IBPS PO Mock Test 1 (Free)"

    /** Question 101 right (B), 102 wrong (A), 103 right (C), 104 and 105 unanswered, in 65 s. */
    private val scored = listOf("2x4", "1x1", "2", "7", "35%", "66.67%", "01m 05s", "10m 00s")

    /**
     * Seeds exam "1" with 65000 ms used: 101 answered B and starred (fav "1"), 102 answered A, 103
     * answered C, plus any extra entries. In scored, "01m 05s" is the 65000 ms. The score 7 is 2
     * right × 4 minus 1 wrong × 1, which is 35% of 20 (five questions at 4 marks each). The
     * accuracy 66.67% is 2 right out of 3 attempted.
     */
    private fun answered(user: String, vararg extra: String) = attempt(user, "1", 65000,
        """{"id":"101","user_ans":"B","fav":"1"}""", """{"id":"102","user_ans":"A"}""", """{"id":"103","user_ans":"C"}""", *extra)

    /**
     * Advances the main looper's clock by d and runs every task due in that span, so the countdown
     * ticks without real waiting.
     */
    private fun idle(d: Duration) = shadowOf(Looper.getMainLooper()).idleFor(d)

    @Test
    fun takeAnExamAnswerChangeAnAnswerMoveOnAndSubmit() {
        val user = newUser()
        val f = startExam(openExam(free))
        val first = page(f.requireActivity(), f.viewPager, 1)
        assertEquals("What is 20% of 250?", first.findViewById<TextView>(R.id.tvquestion).text.toString())
        assertEquals(listOf("25", "50", "75", "100"),
            listOf(R.id.tvq1, R.id.tvq2, R.id.tvq3, R.id.tvq4).map { first.findViewById<TextView>(it).text.toString() })
        // Picking A and then B on the same question replaces the choice. Only B ends up bordered
        // green, A goes back to transparent, and the server later counts question 1 once, as
        // correct.
        answer(f, 1, 'A')
        answer(f, 1, 'B')
        assertEquals(listOf(R.drawable.bordertrans, R.drawable.bordergreen), options.take(2).map { first.findViewById<View>(it).bg() })
        // The next button moves the pager from item 0 to item 1, which is question 2, where option
        // A is then chosen as a wrong answer.
        f.rlbtn.findViewById<View>(R.id.btnnext).performClick()
        assertEquals(1, f.viewPager.currentItem)
        page(f.requireActivity(), f.viewPager, 2).findViewById<View>(R.id.rlquestion1).performClick()

        // Q1 right, Q2 wrong and Q3 to Q5 unanswered give 1/1/3. The same tallies appear both in
        // the extras handed to the result screen and in what the server scored from the submitted
        // attempt.
        val result = submit(f)
        assertEquals(listOf("1", "1", "3", "1"), listOf("correct", "incorrect", "unanswered", "examid").map { result.intent.getStringExtra(it) })
        val scoredByServer = post("api-students-exam-result", """{"user_id":"$user","exam_id":"1"}""")
        assertEquals(listOf("1", "1", "3"), listOf("correct", "incorrect", "unanswered").map { scoredByServer.getString(it) })
    }

    @Test
    fun reviewMarkReportTabsPaletteAndTheme() {
        newUser()
        val f = startExam(openExam(free))
        val a = f.requireActivity()
        // There is one tab per question, numbered from 1 in pager order.
        assertEquals(listOf("1", "2", "3", "4", "5"), f.mRecyclerTabLayout.children().map { (it as TextView).text.toString() })
        val first = page(a, f.viewPager, 1)
        // Starring shows the filled star on the same page. The palette later shows this star on
        // its first cell.
        first.findViewById<View>(R.id.blackstar).performClick()
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.fillstar).visibility)

        // A report type (tvformat) is picked before btncheckin. That choice is stored on the
        // question as report "2", and the page's icon is redrawn red.
        first.findViewById<View>(R.id.imgreport).performClick()
        val report = ShadowDialog.getLatestDialog()
        report.findViewById<View>(R.id.tvformat).performClick()
        report.findViewById<View>(R.id.btncheckin).performClick()
        assertEquals("2", f.data.questions[0].report)
        assertEquals(R.drawable.ic_report_red_24dp,
            shadowOf(page(a, f.viewPager, 1).findViewById<ImageView>(R.id.imgreport).drawable).createdFromResId)

        // Answering question 3 leaves the pager at index 2, so prev lands on index 1. Question 2
        // has then been shown but not answered.
        answer(f, 3, 'D')
        f.rlbtn.findViewById<View>(R.id.btnprev).performClick()
        assertEquals(1, f.viewPager.currentItem)

        // The palette: answered and starred in the grid; a tap jumps to that question.
        f.requireView().findViewById<View>(R.id.openans).performClick()
        frame(a)
        val grid = f.autoFitRview.children()
        assertEquals(View.VISIBLE, grid[0].findViewById<View>(R.id.starreview).visibility)
        assertEquals(View.GONE, grid[1].findViewById<View>(R.id.starreview).visibility)
        // Cells are checked by index. Question 2, shown without an answer, draws "unanswered",
        // question 3 draws "answered", and question 5, never shown, draws "notvisited". Tapping
        // the fifth cell moves the pager to index 4.
        assertEquals(listOf(R.drawable.unanswered, R.drawable.answered, R.drawable.notvisited),
            listOf(1, 2, 4).map { grid[it].findViewById<View>(R.id.text).bg() })
        grid[4].findViewById<View>(R.id.text).performClick()
        assertEquals(4, f.viewPager.currentItem)
        // List mode shows each question's text, so row 1 holds question 2.
        f.requireView().findViewById<View>(R.id.list).performClick()
        frame(a)
        assertEquals("Which number comes next: 2, 6, 12, 20, ?",
            f.autoFitRview.children()[1].findViewById<TextView>(R.id.tvquestion).text.toString())

        // The dark theme recolours the cards but keeps the pager at index 4. changetheme switches
        // back to white.
        f.requireView().findViewById<View>(R.id.changetheme1).performClick()
        val dark = page(a, f.viewPager, 5).findViewById<CardView>(R.id.card).cardBackgroundColor.defaultColor
        assertEquals(a.getColor(R.color.cardgrey), dark)
        assertEquals(4, f.viewPager.currentItem)
        f.requireView().findViewById<View>(R.id.changetheme).performClick()
        assertEquals(a.getColor(R.color.white), page(a, f.viewPager, 5).findViewById<CardView>(R.id.card).cardBackgroundColor.defaultColor)
    }

    @Test
    fun theCountdownRunsAndSubmitsByItselfWhenTimeRunsOut() {
        val user = newUser()
        val f = startExam(openExam(free))
        answer(f, 1, 'B')
        // Turns the countdown text into seconds by folding each colon-separated field as a*60+b,
        // e.g. "09:58" gives 9*60+58 = 598.
        fun left() = f.tvcountdown.text.split(":").map { it.toInt() }.reduce { a, b -> a * 60 + b }
        val before = left()
        // Two seconds of looper time must take exactly two off the display, so the countdown
        // follows the looper clock.
        idle(Duration.ofSeconds(2))
        assertEquals(before - 2, left())
        // Ten more minutes runs past the 10-minute duration, so the screen submits by itself and
        // starts the result screen. Only question 1 was answered, hence 1 correct, 0 incorrect and
        // 4 unanswered.
        idle(Duration.ofMinutes(10))
        waitStarted(f.requireActivity())
        assertEquals("Time over !", f.tvcountdown.text.toString())
        next<ResultActivty>(f.requireActivity())
        val scoredByServer = post("api-students-exam-result", """{"user_id":"$user","exam_id":"1"}""")
        assertEquals(listOf("1", "0", "4"), listOf("correct", "incorrect", "unanswered").map { scoredByServer.getString(it) })
    }

    @Test
    fun leavingTheExamEndsItsCountdown() {
        val user = newUser()
        val rule = openExam(free)
        rule.btnsubmit.performClick()
        // Builds Papers through its controller rather than startExam, so the activity can later be
        // paused, stopped and destroyed in that order.
        val screen = nextScreen<Papers>(rule).setup()
        val f = screen.get().supportFragmentManager.findFragmentById(R.id.frag_container) as ProductListFragment
        idleUntil { f.data.questions.isNotEmpty() }
        screen.pause().stop().destroy()
        // Eleven minutes is more than the exam's duration. With the screen already destroyed, no
        // attempt may be stored, so the server answers status "false".
        idle(Duration.ofMinutes(11))
        settle()
        assertEquals("false", post("api-students-exam-result", """{"user_id":"$user","exam_id":"1"}""").getString("status"))
    }

    @Test
    fun resultScreensLeftWhileLoadingCloseTheirProgress() {
        answered(newUser())
        val tests = openTests("IBPS PO Prelims")
        tap(tests, tests.rvcategory, free)
        // Only create() runs, so the result request is still outstanding and the progress dialog
        // is up. Destroying the screen must dismiss it.
        val taken = nextScreen<ResultSubmittedActivty>(tests).create()
        assertTrue(taken.get().pDialog.isShowing)
        taken.destroy()
        assertFalse(taken.get().pDialog.isShowing)

        // Repeats the check for the result screen opened right after a submission. sendAnswers
        // leaves that screen started but not yet built.
        newUser()
        val f = startExam(openExam(free))
        sendAnswers(f)
        val result = nextScreen<ResultActivty>(f.requireActivity()).create()
        assertTrue(result.get().pDialog.isShowing)
        result.destroy()
        assertFalse(result.get().pDialog.isShowing)
        settle()
    }

    @Test
    fun theResultShowsTheAttemptTheServerScored() {
        newUser()
        val f = startExam(openExam(free))
        answer(f, 1, 'B')
        answer(f, 2, 'A')
        answer(f, 3, 'C')
        // 65 seconds of looper time gives the "01m 05s" taken. The answers match the ones
        // answered() seeds, so the same figures in scored are expected.
        idle(Duration.ofSeconds(65))
        val result = submit(f)
        assertEquals(scored, figures(result))
        frame(result)
        // The signed-in user's leaderboard row is found by the name kept in preferences. It shows
        // the percentage as 35 out of 100.
        val me = result.findViewById<RecyclerView>(R.id.rvleader).children().first { myName() in it.texts() }
        assertTrue(me.texts().contains("35/100"))
    }

    @Test
    fun anExamTakenEarlierOpensItsResult() {
        answered(newUser())
        val tests = openTests("IBPS PO Prelims")
        // Because this user already has an attempt, the same tap that opens the rules for a new
        // user opens ResultSubmittedActivty here.
        tap(tests, tests.rvcategory, free)
        assertEquals(scored, figures(next<ResultSubmittedActivty>(tests)))
    }

    @Test
    fun refusalsFromTheServerAreShown() {
        // Sets a user id the server does not know. commit() writes synchronously, so the screens
        // opened next read it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit()
            .putString("user_id", "99999").commit()
        val tests = openTests("IBPS PO Prelims")
        tap(tests, tests.rvcategory, free)
        val rule = next<Examrule>(tests)
        // The wallet lookup is refused with a message, yet the exam details still load (exam_id
        // "1"), so the exam can still be started.
        idleUntil { snackbar(rule) == "Please log in to see your wallet" && rule.exam_id == "1" }
        val f = startExam(rule)
        f.toolbar2.findViewById<View>(R.id.button).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
        idleUntil { snackbar(f.requireActivity()) == "Please log in to submit the exam" }
        // A refused submission shows the server's message and opens no result screen.
        assertNull(shadowOf(f.requireActivity()).nextStartedActivity)
    }

    /**
     * Returns the text of the Material snackbar under the decor view, or null when none is shown.
     */
    private fun snackbar(a: Activity) =
        a.window.decorView.findViewById<TextView?>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /**
     * Goes from the list to the result of the earlier attempt and then to its solutions. figures()
     * waits until the result screen has loaded before its solution button is tapped.
     */
    private fun openSolutions(): Pair<PaperSubmit, ProductListSubmitFragment> {
        val tests = openTests("IBPS PO Prelims")
        tap(tests, tests.rvcategory, free)
        val result = next<ResultSubmittedActivty>(tests)
        figures(result)
        result.lvsolution.performClick()
        val solutions = next<PaperSubmit>(result)
        val f = solutions.supportFragmentManager.findFragmentById(R.id.frag_container) as ProductListSubmitFragment
        idleUntil { f.data.solutions.isNotEmpty() }
        return solutions to f
    }

    @Test
    fun solutionsMarkTheRightOptionAndAWrongChoice() {
        answered(newUser())
        val (a, f) = openSolutions()
        // 10 minutes minus the 65 s used is 535 s, shown as 0:08:55. The bottom buttons stay
        // visible on this screen.
        assertEquals("0:08:55", f.tvcountdown.text.toString())
        assertEquals(View.VISIBLE, f.rlbtn.visibility)
        // Returns the background drawable of each of a page's four options, A to D.
        fun marks(n: Int) = page(a, f.viewPager, n).let { p -> options.map { p.findViewById<View>(it).bg() } }
        val (green, red, none) = listOf(R.drawable.bordergreen, R.drawable.borderred, R.drawable.bordertrans)
        // Question 1 was answered B and is right, so only B is green. On question 2, B is right
        // and shown green, and the chosen A is red. Question 4 was unanswered, so only its right
        // option, A, is green.
        assertEquals(listOf(none, green, none, none), marks(1))
        assertEquals(green, marks(2)[1])
        assertEquals(red, marks(2)[0])
        tab(a, f.mRecyclerTabLayout, 4)
        assertEquals(listOf(green, none, none, none), marks(4))
    }

    @Test
    fun solutionsPaletteInGridAndListAndTheme() {
        // Adds an entry for question 104 with an empty answer and report "2". The palette still
        // draws that cell as not visited.
        answered(newUser(), """{"id":"104","user_ans":"","report":"2"}""")
        val (a, f) = openSolutions()
        val view = f.requireView()
        // Switches the palette mode with the given button, lays it out, and returns each cell's
        // background with its star visibility.
        fun palette(mode: Int): List<Pair<Int, Int>> {
            view.findViewById<View>(mode).performClick()
            frame(a)
            return f.autoFitRview.children().map { it.findViewById<View>(R.id.text).bg() to it.findViewById<View>(R.id.starreview).visibility }
        }
        view.findViewById<View>(R.id.openans).performClick()
        val grid = palette(R.id.grid)
        assertEquals(grid, palette(R.id.list))
        // Only question 101 was sent with fav "1", so only its cell shows the star.
        assertEquals(R.drawable.answered to View.VISIBLE, grid[0])
        assertEquals(R.drawable.answered to View.GONE, grid[1])
        assertEquals(R.drawable.notvisited to View.GONE, grid[3])
        // Tapping the third row's question text moves the pager to index 2.
        f.autoFitRview.children()[2].findViewById<View>(R.id.tvquestion).performClick()
        assertEquals(2, f.viewPager.currentItem)

        view.findViewById<View>(R.id.changetheme1).performClick()
        assertEquals(a.getColor(R.color.cardgrey), page(a, f.viewPager, 3).findViewById<CardView>(R.id.card).cardBackgroundColor.defaultColor)
    }
}
