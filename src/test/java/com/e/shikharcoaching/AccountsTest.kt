/*
 * Drives the account screens end to end under Robolectric, against the server the post helpers
 * reach: log-in, sign-up with OTP, forgot-password and change-password. Tests build real
 * activities, fill fields through type, which gives each field the focus first, and click buttons;
 * snackAfter then waits for the Snackbar the click produces, so each validation message can be
 * checked in turn. The screen an activity opens is taken from it with next, and server state is
 * checked directly through post-based helpers such as logsIn and lastOtp. Random mobile numbers
 * from newMobile keep tests apart on the shared server, and the "MyPrf" preferences hold the
 * session the app saves.
 */
package com.e.shikharcoaching

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.e.dreamhouse.Fragment.LoginFragment
import com.e.dreamhouse.Fragment.SignupFragment
import com.google.android.material.tabs.TabLayout
import com.goodiebag.pinview.Pinview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import kotlin.random.Random

@RunWith(AppTestRunner::class)
class AccountsTest {
    /**
     * A getter rather than a stored value, so each use reads the preferences of the current test's
     * application.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrf", Context.MODE_PRIVATE)

    /**
     * Moves the main looper's clock on by ms and runs what falls due; with the default 0 it runs
     * only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Text of the newest Snackbar in the activity's window. */
    private fun snackbar(activity: Activity): String? {
        // Every match is collected because earlier Snackbars can still be attached; the last one
        // in depth-first order is taken as the newest.
        val found = ArrayList<TextView>()
        fun walk(v: View) {
            if (v.id == com.google.android.material.R.id.snackbar_text) found.add(v as TextView)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return found.lastOrNull()?.text?.toString()
    }

    /** Taps [field], which takes the focus (Robolectric's Activity.getCurrentFocus reports only what it is told). */
    private fun focus(field: View) {
        var c = field.context
        // Unwraps ContextWrappers, such as a themed context, until the Activity is reached; a
        // chain with no Activity ends in a failed cast.
        while (c !is Activity) c = (c as ContextWrapper).baseContext
        field.requestFocus()
        // Robolectric reports as current focus only what it is told, and the app's checks may read
        // it.
        shadowOf(c).setCurrentFocus(field)
    }

    private fun type(field: View, text: String) {
        focus(field)
        (field as EditText).setText(text)
    }

    /** Clicks [button] and returns the new Snackbar text it leads to (after the server's reply, if any). */
    private fun snackAfter(activity: Activity, button: View): String {
        // The Snackbar manager holds one that waits its turn only weakly, so the new one is asked
        // for once the last one has timed out and gone; else a garbage collection could lose it.
        idleUntil { idle(100); noSnackbar() && snackbar(activity) == null }
        // Clicked only once no earlier Snackbar remains, so the text found next belongs to this
        // click.
        button.performClick()
        // Polls in 100 ms steps so Snackbar timing and any server reply can complete; idleUntil
        // fails the test once its timeout passes.
        idleUntil { idle(100); snackbar(activity) != null }
        return snackbar(activity)!!
    }

    /**
     * A 7 followed by nine random digits gives a 10-digit number; a clash with an earlier user is
     * unlikely but not ruled out.
     */
    private fun newMobile() = "7" + (1..9).map { Random.nextInt(10) }.joinToString("")

    /** Registers a user through the server and returns its user_id. */
    private fun register(mobile: String, password: String) = post("api-user-registration", "mobile" to mobile,
        "password" to password, "name" to "Test User", "email" to "t@example.com").getString("user_id")

    /**
     * The server reports success as the string "true" in status, not as a JSON boolean.
     */
    private fun logsIn(mobile: String, password: String) =
        post("api-user-login", "mobile" to mobile, "password" to password).getString("status") == "true"

    /**
     * Asks the server for every OTP sent to the number and returns the newest, the last in the
     * array.
     */
    private fun lastOtp(mobile: String) = post("sent-otps", "mobile" to mobile).getJSONArray("otps").let { it.getString(it.length() - 1) }

    /**
     * Adds one modulo 10000 and pads to four digits, so the result differs from any four-digit
     * otp: "9999" gives "0000" and "0420" gives "0421".
     */
    private fun wrongOtp(otp: String) = ((otp.toInt() + 1) % 10000).toString().padStart(4, '0')

    /**
     * Returns the Pinview's first child, which type later casts to EditText.
     */
    private fun pin(activity: Activity) = activity.findViewById<Pinview>(R.id.pinview).getChildAt(0)

    /**
     * A new MainActivity is built by default; a caller that must later pause and destroy the
     * activity passes its own controller.
     */
    private fun mainTab(index: Int, screen: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()): Pair<MainActivity, View> {
        val main = screen.get()
        // Selecting the tab and idling lets the pager attach the fragment, which is then found by
        // its class.
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.select()
        idle()
        val cls = if (index == 0) LoginFragment::class.java else SignupFragment::class.java
        // requireView throws if the fragment has no view yet, which makes a missing tab fail
        // loudly.
        return main to main.supportFragmentManager.fragments.first { cls.isInstance(it) }.requireView()
    }

    private fun logIn(mobile: String, password: String): MainActivity {
        val (main, tab) = mainTab(0)
        type(tab.findViewById(R.id.edtphone), mobile)
        type(tab.findViewById(R.id.edtpassword), password)
        // Returns without waiting for the reply; callers wait themselves, for a started activity
        // or a Snackbar.
        tab.findViewById<View>(R.id.login).performClick()
        return main
    }

    @Test
    fun logInOpensHomeShowingNameAndMobile() {
        // Uses the server's seed account, whose user id the session must store as "1".
        val main = logIn("9876543210", "secret1")
        waitStarted(main)
        val home = next<Home>(main)
        assertEquals("Asha Verma", home.findViewById<TextView>(R.id.tvusername).text.toString())
        assertEquals("9876543210", home.findViewById<TextView>(R.id.tvmobile).text.toString())
        assertEquals("1", prefs.getString("user_id", null))
    }

    @Test
    fun logInChecksFieldsInOrderAndRefusesWrongPassword() {
        val (main, tab) = mainTab(0)
        val login = tab.findViewById<View>(R.id.login)
        // Each call clicks log-in again with the fields as they stand, so the assertions below
        // walk the checks in order.
        val said = { snackAfter(main, login) }
        assertEquals("Enter your mobile number", said())
        type(tab.findViewById(R.id.edtphone), "98765")
        assertEquals("Enter a 10-digit mobile number", said())
        type(tab.findViewById(R.id.edtphone), "9876543210")
        assertEquals("Enter your password", said())
        type(tab.findViewById(R.id.edtpassword), "abc")
        // A three-character password fails the length check; a valid one goes on to the server.
        assertEquals("New password must be of atleast 5 characters length", said())
        type(tab.findViewById(R.id.edtpassword), "wrong1")
        // Only a well-formed pair reaches the server, which refuses it; nothing starts and no user
        // id is saved.
        assertEquals("Invalid login details", said())
        assertNull(shadowOf(main).nextStartedActivity)
        assertNull(prefs.getString("user_id", null))
    }

    /**
     * Picks the spinner row named [name] once the server's list has arrived. The real selection is
     * used (the listener is told after layout, with the row's view), not Robolectric's shortcut.
     */
    private fun pick(spinner: Spinner, name: String) {
        // Waits until the list fetched from the server holds the wanted row.
        idleUntil { (0 until (spinner.adapter?.count ?: 0)).any { spinner.adapter.getItem(it) == name } }
        // Set just around this call and cleared in finally, so other spinners keep Robolectric's
        // default.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        try {
            spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == name })
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection")
        }
        // Gives the selection listener time to run and to start any follow-up request, such as the
        // district list after a state.
        idle(100)
    }

    private fun signUpTab(mobile: String, password: String): Registion {
        val (main, tab) = mainTab(1)
        type(tab.findViewById(R.id.edtphone1), mobile)
        type(tab.findViewById(R.id.edtpassword), password)
        tab.findViewById<View>(R.id.btnnext).performClick()
        waitStarted(main)
        return next<Registion>(main)
    }

    @Test
    fun leavingLogInOrSignUpBeforeTheReplyComesIsQuiet() {
        // Covers both tabs: the log-in button on tab 0 and the sign-up button on tab 1.
        for ((index, button) in listOf(0 to R.id.login, 1 to R.id.btnnext)) {
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            val (main, tab) = mainTab(index, screen)
            type(tab.findViewById(if (index == 0) R.id.edtphone else R.id.edtphone1), newMobile())
            type(tab.findViewById(R.id.edtpassword), "pass123")
            tab.findViewById<View>(button).performClick()
            // The activity is destroyed while its request is in flight; settle then runs the
            // reply's callback, which must neither crash nor open a screen.
            screen.pause().stop().destroy()
            settle()
            assertNull(shadowOf(main).nextStartedActivity)
        }
    }

    @Test
    fun signUpWithOtpRegistersAndOpensHome() {
        val mobile = newMobile()
        val reg = signUpTab(mobile, "pass123")
        // Clicking the date field opens a dialog holding a DatePicker and a confirm button.
        reg.findViewById<View>(R.id.edtdob).performClick() // no field has the focus yet
        val picker = ShadowDialog.getLatestDialog()
        // DatePicker months count from zero, so 0 is January and the field reads 2003-1-9.
        picker.findViewById<DatePicker>(R.id.datePicker1).updateDate(2003, 0, 9)
        picker.findViewById<View>(R.id.btndatepicker).performClick()
        assertEquals("2003-1-9", reg.findViewById<TextView>(R.id.edtdob).text.toString())
        type(reg.findViewById(R.id.edtname), "Ravi Kumar")
        type(reg.findViewById(R.id.edtemail), "ravi@example.com")
        reg.findViewById<View>(R.id.radiofemale).performClick()
        pick(reg.findViewById(R.id.statespin), "Uttar Pradesh")
        // The district row is expected to be visible once a state is picked.
        assertEquals(View.VISIBLE, reg.findViewById<View>(R.id.rldistict).visibility)
        pick(reg.findViewById(R.id.distictspin), "Kanpur Nagar")
        reg.findViewById<View>(R.id.text3).performClick()
        waitStarted(reg)
        val otpScreen = next<Otpscreen>(reg)
        // The OTP handed over in the intent is typed back, so the test needs no separate server
        // lookup.
        type(pin(otpScreen), otpScreen.intent.getStringExtra("otp")!!)
        waitStarted(otpScreen)
        val home = next<Home>(otpScreen)
        // The OTP screen finishes itself when it opens Home.
        assertTrue(otpScreen.isFinishing)
        assertEquals("Ravi Kumar", home.findViewById<TextView>(R.id.tvusername).text.toString())
        assertEquals(mobile, home.findViewById<TextView>(R.id.tvmobile).text.toString())
        // Confirms on the server that the account was created with the password typed on the
        // sign-up tab.
        assertTrue(logsIn(mobile, "pass123"))
    }

    @Test
    fun registrationChecksFieldsInOrder() {
        val reg = signUpTab(newMobile(), "pass123")
        val submit = reg.findViewById<View>(R.id.text3)
        val said = { snackAfter(reg, submit) }
        // Waits until the state list holds more than one row, so the state check below runs
        // against a loaded list.
        idleUntil { (reg.findViewById<Spinner>(R.id.statespin).adapter?.count ?: 0) > 1 }
        idle(100)
        assertEquals("Please enter your name", said())
        type(reg.findViewById(R.id.edtname), "Al")
        assertEquals("Name must be of atleast 3 characters length", said())
        type(reg.findViewById(R.id.edtname), "Alka")
        assertEquals("Please enter your email", said())
        type(reg.findViewById(R.id.edtemail), "alka@mail")
        assertEquals("Please enter a valid email address", said())
        type(reg.findViewById(R.id.edtemail), "alka@mail.com")
        assertEquals("Please select your date of birth", said())
        reg.findViewById<View>(R.id.edtdob).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btndatepicker).performClick()
        // With the picker left unchanged, confirming writes its starting date as year, month and
        // day without zero padding.
        assertEquals("2004-6-22", reg.findViewById<TextView>(R.id.edtdob).text.toString())
        assertEquals("Please select your state", said())
        pick(reg.findViewById(R.id.statespin), "Rajasthan")
        // Picking a state loads its districts; waiting for them keeps the district check from
        // racing the request.
        idleUntil { (reg.findViewById<Spinner>(R.id.distictspin).adapter?.count ?: 0) > 1 }
        idle(100)
        assertEquals("Please select your distict", said())
        assertNull(shadowOf(reg).nextStartedActivity)
    }

    @Test
    fun signUpTabChecksFieldsInOrderAndRefusesRegisteredNumber() {
        val (main, tab) = mainTab(1)
        val next = tab.findViewById<View>(R.id.btnnext)
        val said = { snackAfter(main, next) }
        assertEquals("Enter your mobile number", said())
        type(tab.findViewById(R.id.edtphone1), "98765")
        assertEquals("Enter a 10-digit mobile number", said())
        type(tab.findViewById(R.id.edtphone1), "9876543210")
        assertEquals("Enter your password", said())
        type(tab.findViewById(R.id.edtpassword), "abc")
        assertEquals("New password must be of atleast 5 characters length", said())
        // Five characters pass the length check, so the server is asked and refuses the seed
        // account's number.
        type(tab.findViewById(R.id.edtpassword), "abcde")
        assertEquals("This mobile number is already registered", said())
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun otpScreenRefusesWrongOtpAndResendAfterCountdownMakesNewOneValid() {
        val mobile = newMobile()
        // Puts the sign-up details into preferences directly, so the OTP screen is opened without
        // going through the registration screen.
        prefs.edit().putString("name", "Neha Singh").putString("email", "neha@example.com").putString("dob", "2002-3-4")
            .putString("gender", "Female").putString("state", "1").putString("distict", "2")
            .putString("mobile", mobile).putString("password", "neha123").commit()
        // Sends the first OTP here, so the resend below makes the second one on the server.
        val first = post("api-otp-sent", "mobile" to mobile).getString("otp")
        val otpScreen = Robolectric.buildActivity(Otpscreen::class.java,
            Intent(RuntimeEnvironment.getApplication(), Otpscreen::class.java).putExtra("otp", first)).setup().get()
        // Only the last two digits of the number are shown; the rest are masked.
        assertEquals("Please type the verification code sent to\n+9XXXXXXX" + mobile.takeLast(2),
            otpScreen.findViewById<TextView>(R.id.textView26).text.toString())
        type(pin(otpScreen), wrongOtp(first))
        // A wrong code raises a Toast, not a Snackbar, and opens nothing.
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(otpScreen).nextStartedActivity)

        val resend = otpScreen.findViewById<TextView>(R.id.resend)
        // One second in, the countdown runs and resend stays disabled.
        idle(1000)
        assertFalse(resend.isEnabled)
        assertTrue(resend.text.startsWith("Resend OTP in "))
        // A further 30 seconds ends the countdown and enables resend.
        idle(30000)
        assertTrue(resend.isEnabled)
        assertEquals("Resend", resend.text.toString())
        resend.performClick()
        // Waits until the server holds two OTPs and the countdown has started again.
        idleUntil { post("sent-otps", "mobile" to mobile).getJSONArray("otps").length() == 2 && !resend.isEnabled }
        // The newest OTP, not the one in the intent, must be accepted.
        type(pin(otpScreen), lastOtp(mobile))
        waitStarted(otpScreen)
        assertEquals(Home::class.java.name, shadowOf(otpScreen).nextStartedActivity.component!!.className)
        assertTrue(logsIn(mobile, "neha123"))
    }

    @Test
    fun forgotPasswordSetsNewPasswordThatLogsIn() {
        val mobile = newMobile()
        register(mobile, "old123")
        val (main, tab) = mainTab(0)
        // The recovery link on the log-in tab opens Forgotpassword.
        tab.findViewById<View>(R.id.tipassrecovery).performClick()
        val forgot = next<Forgotpassword>(main)
        type(forgot.findViewById(R.id.edtphone), mobile)
        forgot.findViewById<View>(R.id.login).performClick()
        waitStarted(forgot)
        val otpScreen = next<Otpforgotscreen>(forgot)
        // The OTP passed in the intent is typed back to reach Changepassword.
        type(pin(otpScreen), otpScreen.intent.getStringExtra("otp")!!)
        val change = next<Changepassword>(otpScreen)
        type(change.findViewById(R.id.edtpassword), "new456")
        type(change.findViewById(R.id.edtconfirmpassword), "new456")
        change.findViewById<View>(R.id.btnsubmit).performClick()
        waitStarted(change)
        next<MainActivity>(change)
        // A fresh log-in with the new password must reach Home.
        val afterNew = logIn(mobile, "new456")
        waitStarted(afterNew)
        assertEquals(Home::class.java.name, shadowOf(afterNew).nextStartedActivity.component!!.className)
        val afterOld = logIn(mobile, "old123")
        // The old password must now be refused.
        idleUntil { snackbar(afterOld) != null }
        assertEquals("Invalid login details", snackbar(afterOld))
    }

    @Test
    fun forgotPasswordScreensCheckTheirFields() {
        val mobile = newMobile()
        register(mobile, "old123")
        val forgot = Robolectric.buildActivity(Forgotpassword::class.java).setup().get()
        val send = forgot.findViewById<View>(R.id.login)
        assertEquals("Enter your mobile number", snackAfter(forgot, send))
        // Nine digits trip the length check.
        type(forgot.findViewById(R.id.edtphone), mobile.take(9))
        assertEquals("Enter a 10-digit mobile number", snackAfter(forgot, send))
        assertNull(shadowOf(forgot).nextStartedActivity)

        // Sends a real OTP so the wrong one typed below differs from a code the server knows.
        val otp = post("api-otp-sent", "mobile" to mobile).getString("otp")
        val otpScreen = Robolectric.buildActivity(Otpforgotscreen::class.java, Intent(forgot, Otpforgotscreen::class.java)
            .putExtra("otp", otp).putExtra("mobile", mobile)).setup().get()
        type(pin(otpScreen), wrongOtp(otp))
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(otpScreen).nextStartedActivity)

        val change = Robolectric.buildActivity(Changepassword::class.java,
            Intent(forgot, Changepassword::class.java).putExtra("mobile", mobile)).setup().get()
        val submit = change.findViewById<View>(R.id.btnsubmit)
        // The trailing space is part of the screen's message.
        assertEquals("Please enter your new password ", snackAfter(change, submit))
        type(change.findViewById(R.id.edtpassword), "new4")
        assertEquals("New password must be of atleast 5 characters length", snackAfter(change, submit))
        type(change.findViewById(R.id.edtpassword), "new456")
        assertEquals("Please enter your confirm password", snackAfter(change, submit))
        type(change.findViewById(R.id.edtconfirmpassword), "new457")
        assertEquals("Password Not matching", snackAfter(change, submit))
        assertNull(shadowOf(change).nextStartedActivity)
        // None of the refused attempts changed the stored password.
        assertTrue(logsIn(mobile, "old123"))
    }

    /**
     * Registers a new user, saves its session so Home opens signed in, and opens the
     * change-password screen from Home's entry for it.
     */
    private fun changeNewPassword(): Pair<String, Changenewpassword> {
        val mobile = newMobile()
        prefs.edit().putString("user_id", register(mobile, "old123")).putString("user_name", "Test User")
            .putString("mobile", mobile).commit()
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        home.findViewById<View>(R.id.lvchangepassword).performClick()
        return mobile to next<Changenewpassword>(home)
    }

    @Test
    fun changePasswordWhileSignedInOpensHome() {
        val (mobile, screen) = changeNewPassword()
        type(screen.findViewById(R.id.edtoldpassword), "old123")
        type(screen.findViewById(R.id.edtpassword), "new456")
        type(screen.findViewById(R.id.edtconfirmpassword), "new456")
        screen.findViewById<View>(R.id.btnsubmit).performClick()
        waitStarted(screen)
        assertEquals(Home::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(logsIn(mobile, "new456"))
        // The old password must no longer work after the change.
        assertFalse(logsIn(mobile, "old123"))
    }

    @Test
    fun changePasswordChecksFieldsInOrderAndRefusesWrongOldPassword() {
        val (mobile, screen) = changeNewPassword()
        val submit = screen.findViewById<View>(R.id.btnsubmit)
        val said = { snackAfter(screen, submit) }
        assertEquals("Please enter your old password ", said())
        type(screen.findViewById(R.id.edtoldpassword), "old1")
        assertEquals("Old password must be of atleast 5 characters length", said())
        type(screen.findViewById(R.id.edtoldpassword), "wrong9")
        // A wrong old password of valid length passes every local check; only the server refuses
        // it, once all other fields pass.
        assertEquals("Please enter your new password ", said())
        type(screen.findViewById(R.id.edtpassword), "new4")
        assertEquals("New password must be of atleast 5 characters length", said())
        type(screen.findViewById(R.id.edtpassword), "new456")
        assertEquals("Please enter your confirm password", said())
        type(screen.findViewById(R.id.edtconfirmpassword), "new457")
        assertEquals("Password Not matching", said())
        type(screen.findViewById(R.id.edtconfirmpassword), "new456")
        // Every field is now valid, so the request goes out and the server rejects the old
        // password.
        assertEquals("The old password is not correct", said())
        assertNull(shadowOf(screen).nextStartedActivity)
        // The refused request left the password unchanged.
        assertTrue(logsIn(mobile, "old123"))
    }
}
