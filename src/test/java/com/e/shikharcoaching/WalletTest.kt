/*
 * Exercises the wallet and add-funds screens: post calls set up a user's balance and transactions,
 * then Home's drawer entries open Wallet or AddFunds. Wallet's three tabs each hold a fragment
 * with its own transaction list, looked up through supportFragmentManager once attached. Adding
 * funds is checked in two steps: tapping next alone credits nothing, and only onPaymentSuccess
 * leads to PaymentSuccess and a higher balance that the wallet then shows. The checks on amounts,
 * balances and messages depend on these post calls and on user helpers defined outside this file.
 */
package com.e.shikharcoaching

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e.shikharcoaching.Fragment.AllFragment
import com.e.shikharcoaching.Fragment.InFragment
import com.e.shikharcoaching.Fragment.OutFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The wallet (balance, All/In/Out, details) and adding funds, reached from Home's drawer. */
@RunWith(AppTestRunner::class)
class WalletTest {

    @Test
    fun walletListsTransactionsAndOpensTheirDetails() {
        val id = newUser()
        // A top-up of 300 followed by a 100 exam fee leaves 300 − 100 = 200, the balance the
        // wallet must show.
        post("api-update-user-wallet-balance", "user_id" to id, "transaction_id" to "pay_w1", "wallet_balance" to "300")
        post("api-debit-exam-fees", "user_id" to id, "exam_id" to "2", "exam_fees" to "100")

        val wallet = openFromHome(R.id.lvwallet, Wallet::class.java)
        idleUntil { wallet.tvbalance.text.toString() == "₹ 200" }
        assertEquals(listOf("All", "In", "Out"), (0..2).map { wallet.tabLayout.getTabAt(it)!!.text.toString() })
        val all = fragment<AllFragment>(wallet)
        val inTab = fragment<InFragment>(wallet)
        // All must hold both transactions, In only the credit.
        idleUntil { all.rvtransaction.adapter?.itemCount == 2 && inTab.rvtransaction.adapter?.itemCount == 1 }
        // All lists the fee before the top-up, the reverse of the order in which they were posted.
        assertEquals(listOf("Exam fee: IBPS PO Mock Test 2 - ₹ 100", "Money added to wallet + ₹ 300"),
            (0..1).map { rowText(all.rvtransaction, it) })
        assertEquals("Money added to wallet + ₹ 300", rowText(inTab.rvtransaction, 0))
        wallet.tabLayout.getTabAt(2)!!.select()
        // The Out fragment is looked up only after its tab is selected, waiting until its list
        // holds the one debit.
        idleUntil { wallet.supportFragmentManager.fragments.any { it is OutFragment && it.rvtransaction.adapter?.itemCount == 1 } }
        assertEquals("Exam fee: IBPS PO Mock Test 2 - ₹ 100", rowText(fragment<OutFragment>(wallet).rvtransaction, 0))

        row(inTab.rvtransaction, 0).performClick()
        val open = shadowOf(wallet).nextStartedActivity
        assertEquals(TransactionHistory::class.java.name, open.component!!.className)
        // A credit row opens TransactionHistory with amountstatus 1.
        assertEquals("1", open.getStringExtra("amountstatus"))
        val details = Robolectric.buildActivity(TransactionHistory::class.java, open).setup().get()
        idleUntil { details.tvamount.text.toString() == "₹ 300" }
        assertEquals("Money added to wallet", details.tvremarks.text.toString())
        assertEquals("Razor Pay", details.tvreason.text.toString())
        // Transaction ids read as TXN followed by six digits.
        assertTrue(details.tvtransactionid.text.matches(Regex("TXN\\d{6}")))
        assertEquals(View.VISIBLE, details.lvreciept.visibility)
    }

    @Test
    fun aNewWalletIsEmptyAndTheInTabShowsItsProgress() {
        newUser()
        val wallet = openFromHome(R.id.lvwallet, Wallet::class.java)
        val all = fragment<AllFragment>(wallet)
        val inTab = fragment<InFragment>(wallet)
        // A new user sees ₹ 0, and both All and In show their tvdata view instead of rows.
        idleUntil { wallet.tvbalance.text.toString() == "₹ 0" && all.tvdata.visibility == View.VISIBLE && inTab.tvdata.visibility == View.VISIBLE }
        assertEquals("No transactions yet", snackbar(wallet))

        // Calling the In fragment's load directly must show its progress dialog at once, and the
        // dialog closes once the load ends.
        inTab.apiwallettransactionhistory()
        assertTrue(inTab.pDialog.isShowing)
        idleUntil { !inTab.pDialog.isShowing }
    }

    @Test
    fun leavingTheWalletBeforeItsListsComeIsQuiet() {
        newUser()
        val screen = Robolectric.buildActivity(Wallet::class.java).setup()
        // Selecting the third tab makes all three tab fragments exist before the screen is torn
        // down.
        screen.get().tabLayout.getTabAt(2)!!.select()
        val tabs = screen.get().supportFragmentManager.fragments
        assertEquals(3, listOf(AllFragment::class, InFragment::class, OutFragment::class).count { c -> tabs.any { c.isInstance(it) } })
        // The activity is destroyed before pending work runs; once the looper settles, Out's list
        // must still have no adapter.
        screen.pause().stop().destroy()
        settle()
        assertNull(tabs.filterIsInstance<OutFragment>().first().rvtransaction.adapter)
    }

    @Test
    fun addFundsIsCreditedOnlyAfterPaymentThenTheWalletShowsIt() {
        val id = newUser()
        val add = openFromHome(R.id.lvaddfund, AddFunds::class.java)
        add.edtamount.setText("250")
        // Tapping next with 250 only starts the payment step: no screen opens and the balance
        // stays 0 until payment succeeds.
        add.btnnext.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(add).nextStartedActivity)
        assertEquals("0", post("api-user-wallet-balance", "user_id" to id).getString("wallet_amt"))

        // A payment id reported as successful leads to PaymentSuccess showing a TXN id, a
        // timestamp and ₹ 250.
        add.onPaymentSuccess("pay_af_1")
        waitStarted(add)
        val success = Robolectric.buildActivity(PaymentSuccess::class.java, shadowOf(add).nextStartedActivity).setup().get()
        assertTrue(success.textcatname.text.matches(Regex("TXN\\d{6}")))
        assertTrue(success.textsubcat.text.matches(Regex("\\d{2}-\\d{2}-\\d{4} \\d{2}:\\d{2} [AP]M")))
        assertEquals("₹ 250", success.textproptype.text.toString())
        // tectte returns to Home, and that Intent is reused to open the wallet, which now shows
        // 250 and one credit.
        success.findViewById<View>(R.id.tectte).performClick()
        val home = shadowOf(success).nextStartedActivity
        assertEquals(Home::class.java.name, home.component!!.className)

        val wallet = openFromHome(R.id.lvwallet, Wallet::class.java, home)
        val inTab = fragment<InFragment>(wallet)
        idleUntil { wallet.tvbalance.text.toString() == "₹ 250" && inTab.rvtransaction.adapter?.itemCount == 1 }
        assertEquals("Money added to wallet + ₹ 250", rowText(inTab.rvtransaction, 0))
    }

    @Test
    fun addFundsChecksTheAmountAndShowsTheServersRefusal() {
        // Each call builds a fresh AddFunds, so no earlier text or Snackbar carries over.
        fun send(amount: String): AddFunds {
            val add = Robolectric.buildActivity(AddFunds::class.java).setup().get()
            add.edtamount.setText(amount)
            add.btnnext.performClick()
            return add
        }
        assertEquals("Please enter your amount", snackbar(send("")))
        // 49 and 100001 sit just outside 50 to 100000 and leave paidamount empty; the edges 50 and
        // 100000 are kept exactly as typed.
        for (amount in listOf("49", "100001")) {
            val add = send(amount)
            assertEquals("minimum amount 50 and Maximum amount 100000", snackbar(add))
            assertEquals("", add.paidamount)
        }
        for (amount in listOf("50", "100000")) assertEquals(amount, send(amount).paidamount)

        // No user is set up in this test, so payment success shows a login message and starts
        // nothing.
        val signedOut = send("100")
        signedOut.onPaymentSuccess("pay_af_2")
        idleUntil { snackbar(signedOut) != null }
        assertEquals("Please log in to add money", snackbar(signedOut))
        assertNull(shadowOf(signedOut).nextStartedActivity)
    }

    /** Home (from [intent] or the launcher's way) → a drawer entry → the screen it starts. */
    private fun <T : Activity> openFromHome(entry: Int, screen: Class<T>, intent: android.content.Intent? = null): T {
        // A null intent builds Home the launcher's way; passing the Intent PaymentSuccess started
        // reuses its extras.
        val home = Robolectric.buildActivity(Home::class.java, intent).setup().get()
        home.findViewById<View>(entry).performClick()
        val next = shadowOf(home).nextStartedActivity
        // Fails early when the drawer entry started some other screen.
        assertEquals(screen.name, next.component!!.className)
        return Robolectric.buildActivity(screen, next).setup().get()
    }

    private inline fun <reified F> fragment(wallet: Wallet): F {
        // Fragments attach after setup, so the lookup waits for one of type F; reified F lets the
        // is check and filterIsInstance use the real type.
        idleUntil { wallet.supportFragmentManager.fragments.any { it is F } }
        return wallet.supportFragmentManager.fragments.filterIsInstance<F>().first()
    }
}

/** A transaction row as "note amount". */
private fun rowText(list: RecyclerView, position: Int): String {
    val row = row(list, position)
    // Joins title and amount with one space: Money added to wallet and + ₹ 300 become Money added
    // to wallet + ₹ 300.
    return row.findViewById<TextView>(R.id.tvtitle).text.toString() + " " + row.findViewById<TextView>(R.id.tvamount).text
}
