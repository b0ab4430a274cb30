/*
 * Checks Home's tiles, its drawer, log-out and the double-back exit, and each test signs in first
 * through home(). Started screens are read by popping the shadow's next started intent. Each check
 * therefore consumes one intent, and a later null means nothing more was started.
 */
package com.e.shikharcoaching

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(AppTestRunner::class)
class HomeTest {
    private fun home(): Home {
        signIn()
        return Robolectric.buildActivity(Home::class.java).setup().get()
    }

    /**
     * Runs the main-looper tasks due within ms milliseconds of clock time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets the drawer slide: Robolectric draws no frames, so the settling a frame's draw does is called here. */
    private fun settle(drawer: DrawerLayout) = repeat(40) {
        // 40 steps of 16 ms give about 640 ms for the slide to finish before the drawer state is
        // read.
        idle(16)
        drawer.computeScroll()
    }

    @Test
    fun tilesAndDrawerEntriesOpenTheirScreens() {
        val home = home()
        val opened = { id: Int ->
            home.findViewById<View>(id).performClick()
            shadowOf(home).nextStartedActivity.let { it.component!!.className.substringAfterLast('.') to it.getStringExtra("screen") }
        }
        // The study and course tiles open the same list screen and differ only by the "screen"
        // extra, "1" or "2". The other tiles pass no extra.
        assertEquals("Categorylist" to "1", opened(R.id.rlstudy))
        assertEquals("Categorylist" to "2", opened(R.id.rlcourse))
        assertEquals("LiveClass" to null, opened(R.id.rlliveclass))
        assertEquals("CategoryExamlist" to null, opened(R.id.rlexam))
        assertEquals("Notice" to null, opened(R.id.rlnotice))
        assertEquals("Aboutus" to null, opened(R.id.rlaboutus))
        assertEquals("SuccesStory" to null, opened(R.id.rlstory))
        assertEquals("Gallery" to null, opened(R.id.rlgallery))

        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        // imgback opens the drawer. Its header shows the signed-in user's name, and its entries
        // are clicked like the tiles.
        home.findViewById<View>(R.id.imgback).performClick()
        settle(drawer)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        assertEquals("Asha Verma", home.findViewById<TextView>(R.id.tvusername).text.toString())
        assertEquals("Wallet" to null, opened(R.id.lvwallet))
        assertEquals("AddFunds" to null, opened(R.id.lvaddfund))
        assertEquals("Contactus" to null, opened(R.id.lvcontactus))
        // The home entry only closes the drawer. The null afterwards holds because each earlier
        // opened() already took its intent.
        home.findViewById<View>(R.id.lvhome).performClick()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun logOutYesRemovesUserAndOpensMainAndNoOnlyClosesDialog() {
        val home = home()
        val prefs = home.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        home.findViewById<View>(R.id.imgback).performClick()
        home.findViewById<View>(R.id.lvlogout).performClick()
        val first = ShadowDialog.getLatestDialog()
        assertTrue(first.isShowing)
        // "No" must keep the stored user_id of the signed-in user, start nothing and leave Home
        // open. A second dialog is then opened for "yes".
        first.findViewById<View>(R.id.no).performClick()
        assertFalse(first.isShowing)
        assertEquals("1", prefs.getString("user_id", null))
        assertNull(shadowOf(home).nextStartedActivity)
        assertFalse(home.isFinishing)

        home.findViewById<View>(R.id.lvlogout).performClick()
        val second = ShadowDialog.getLatestDialog()
        // "Yes" removes user_id, starts MainActivity, finishes Home and dismisses the dialog.
        second.findViewById<View>(R.id.yes).performClick()
        assertNull(prefs.getString("user_id", null))
        assertEquals(MainActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(home.isFinishing)
        assertFalse(second.isShowing)
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val home = home()
        // The first back press only shows the toast. After 2100 ms, past the two-second window, a
        // press counts as a first press again. A press 500 ms after that falls inside the window
        // and finishes Home.
        home.onBackPressed()
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        idle(2100)
        home.onBackPressed()
        assertFalse(home.isFinishing)
        idle(500)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }
}
