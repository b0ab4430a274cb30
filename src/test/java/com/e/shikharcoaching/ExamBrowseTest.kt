/*
 * Tests browsing exams and paying an exam's fee under Robolectric, each with a newly registered
 * user from newUser. They open the exam list or an exam's rules screen, read rows and fields, and
 * check the intents the screens start. Payment is checked both on screen and on the server through
 * walletOf and paidStatus. The fee is taken from the wallet when the balance covers it; otherwise
 * only the shortfall goes through the payment gateway and the fee is then debited.
 */
package com.e.shikharcoaching

import android.view.View
import android.widget.TextView
import com.e.shikharcoaching.Adapter.TestExamAdapter
import com.e.shikharcoaching.View.Papers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Browsing exams, an exam's details and rules, and paying its fee (from the wallet, or topped up first). */
@RunWith(AppTestRunner::class)
class ExamBrowseTest {

    @Test
    fun browseCoursesSubCoursesAndExams() {
        newUser()
        val tests = openTests("IBPS PO Prelims")
        assertEquals("IBPS PO Prelims", tests.tvtitle.text.toString())
        // Each row's texts are read as a list, so labels are checked without depending on their
        // order.
        val free = row(tests, tests.rvcategory, "IBPS PO Mock Test 1 (Free)").texts()
        val paid = row(tests, tests.rvcategory, "IBPS PO Mock Test 2").texts()
        val later = row(tests, tests.rvcategory, "IBPS PO Mock Test 3").texts()
        assertTrue(free.containsAll(listOf("Test Live", "Free")))
        assertTrue(paid.containsAll(listOf("Test Live", "Paid", "₹ 100")))
        assertTrue(later.contains("Test Upcoming"))
        // A paid row shows start and end times, each as two-digit day and month, four-digit year
        // and a 12-hour time with AM or PM.
        assertTrue(paid.any { Regex("""\d\d-\d\d-\d{4} \d\d:\d\d [AP]M \d\d-\d\d-\d{4} \d\d:\d\d [AP]M""").matches(it) })

        tap(tests, tests.rvcategory, "IBPS PO Mock Test 2")
        // Tapping a row starts Examrule with the exam's id, title and status as extras.
        val intent = shadowOf(tests).nextStartedActivity
        assertEquals(Examrule::class.java.name, intent.component!!.className)
        assertEquals(listOf("2", "IBPS PO Mock Test 2", "Live"),
            listOf("exam_id", "category_name", "examstatus").map { intent.getStringExtra(it) })

        // A row that showed a paid exam, bound again to the free one, keeps no fee.
        val rows = tests.rvcategory.adapter as TestExamAdapter
        // The paid exam's holder is found by its index in the screen's data list, so that row must
        // be laid out.
        val holder = tests.rvcategory.findViewHolderForAdapterPosition(tests.categorymodel.indexOfFirst { it.exam_title == "IBPS PO Mock Test 2" })!!
        // Rebinding that holder to the free exam checks that the price text is cleared rather than
        // kept from the paid bind.
        rows.onBindViewHolder(holder as TestExamAdapter.ViewHolder, tests.categorymodel.indexOfFirst { it.exam_fee == "0" })
        assertEquals("Free" to "", holder.tvfree.text.toString() to holder.tvprice.text.toString())
    }

    @Test
    fun examRulesShowTheDetailsAndAFreeExamStarts() {
        newUser()
        val rule = openExam("IBPS PO Mock Test 1 (Free)")
        assertEquals("IBPS PO Mock Test 1 (Free)", rule.tvcourse.text.toString())
        assertEquals("Banking/IBPS PO Prelims", rule.tvcoursename.text.toString())
        // Question count, marks per question, total, passing mark, negative marks and fee, in that
        // order: 5 questions at 4 marks give the 20 total.
        assertEquals(listOf("5", "4", "20", "8", "1", "₹ 0"), listOf(rule.tvquestion, rule.tvmaskquestion,
            rule.tvtotalmask, rule.tvpassingmask, rule.tvnegativemask, rule.tvamount).map { it.text.toString() })
        assertEquals("Negative marks per question", rule.tvnegativepermaskquestion.text.toString())
        // A shared parent places the negative-marks label beside its value.
        assertSame(rule.tvnegativemask.parent, rule.tvnegativepermaskquestion.parent)
        // The exam information and rules are HTML loaded into WebViews.
        assertTrue(shadowOf(rule.tvexamifno).lastLoadDataWithBaseURL.data.contains("Five questions"))
        assertTrue(shadowOf(rule.tvexamrule).lastLoadDataWithBaseURL.data.contains("earns 4 marks"))
        assertEquals("Start Now", rule.btnsubmit.text.toString())

        // A free exam starts at once, passing the exam id to Papers as test_id.
        rule.btnsubmit.performClick()
        val intent = shadowOf(rule).nextStartedActivity
        assertEquals(Papers::class.java.name, intent.component!!.className)
        assertEquals("1", intent.getStringExtra("test_id"))
    }

    @Test
    fun startIsEnabledOnlyForALiveExamAndOnlyOnceTheDetailsHaveLoaded() {
        newUser()
        val upcoming = openExam("IBPS PO Mock Test 3")
        assertEquals("Upcoming", upcoming.btnsubmit.text.toString())
        // An upcoming exam's button names its status and cannot be pressed.
        assertFalse(upcoming.btnsubmit.isEnabled)

        // While the details and the balance load, the progress dialog covers the screen.
        val intent = android.content.Intent(upcoming, Examrule::class.java)
            .putExtra("exam_id", "1").putExtra("category_name", "IBPS PO Mock Test 1 (Free)").putExtra("examstatus", "Live")
        // Only create is run, so the screen is caught before the details and the balance arrive.
        val rule = Robolectric.buildActivity(Examrule::class.java, intent).create().get()
        assertTrue(rule.pDialog.isShowing)
        loaded(rule)
        // The exam id comes from the intent's extra.
        assertEquals("1", rule.exam_id)
    }

    @Test
    fun payTheFeeFromTheWalletThenStart() {
        val user = newUser(wallet = 150)
        val rule = openExam("IBPS PO Mock Test 2")
        assertEquals("Purchase NOW", rule.btnsubmit.text.toString())
        rule.btnsubmit.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("₹ 150", dialog.findViewById<TextView>(R.id.tvbalance).text.toString())
        val pay = dialog.findViewById<TextView>(R.id.btndatepicker)
        // The fee of 100 is within the balance of 150, so the dialog offers to pay it outright.
        assertEquals("Pay 100 rupees to start exam", pay.text.toString())
        pay.performClick()
        // Polled because the debit goes through the server: 150 − 100 leaves 50.
        idleUntil { rule.btnsubmit.text.toString() == "Start Now" && rule.wallet_amt == "50" }
        assertEquals("Exam fee paid. You can start the exam now.", ShadowToast.getTextOfLatestToast())
        assertEquals("50", walletOf(user))
        // The server records the exam as paid for this user, with status "1".
        assertEquals("1", paidStatus(user, "2"))

        rule.btnsubmit.performClick()
        assertEquals("2", shadowOf(rule).nextStartedActivity.getStringExtra("test_id"))
    }

    @Test
    fun tooLittleBalanceTopUpThroughTheGatewayThenPayAndStart() {
        val user = newUser(wallet = 30)
        val rule = openExam("IBPS PO Mock Test 2")
        rule.btnsubmit.performClick()
        val add = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btndatepicker)
        // A balance of 30 against a fee of 100 offers only the shortfall: 100 − 30 = 70.
        assertEquals("Add 70 rupees to start exam", add.text.toString())
        // The gateway's stand-in answers unpaid: nothing is credited or debited, nothing opens.
        add.performClick()
        // The shortfall is kept in paidamount for the gateway.
        assertEquals("70", rule.paidamount)
        assertNull(shadowOf(rule).nextStartedActivity)
        assertEquals(listOf("30", "0"), listOf(walletOf(user), paidStatus(user, "2")))

        // The gateway's paid path: the wallet is credited the difference, PaymentSuccess debits the fee.
        rule.onPaymentSuccess("pay_test_$user")
        waitStarted(rule)
        val success = next<PaymentSuccess>(rule)
        assertEquals("₹ 70", success.textproptype.text.toString())
        waitStarted(success)
        // The 70 credit brings the wallet to 100, and the fee debit leaves 0.
        assertEquals(listOf("0", "1"), listOf(walletOf(user), paidStatus(user, "2")))
        // PaymentSuccess leads back to Examrule, where the exam can now be started.
        val again = loaded(next<Examrule>(success))
        assertTrue(again.btnsubmit.isEnabled)
        assertEquals("Start Now", again.btnsubmit.text.toString())
        again.btnsubmit.performClick()
        assertEquals("2", shadowOf(again).nextStartedActivity.getStringExtra("test_id"))
    }
}
