/*
 * Checks LiveClass and VideolinkView as reached from Home: which live rows show a join or
 * scheduled marker, where each tap leads, and what the player loads and shares. openLiveClass
 * signs in, taps Home's live class tile and waits for three recent videos, so each test starts
 * from a loaded screen. One test changes a posted setting to hide the live row and restores it in
 * a finally block, so the other tests still see that row.
 */
package com.e.shikharcoaching

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Live and recent videos (LiveClass) and watching one (VideolinkView), reached from Home. */
@RunWith(AppTestRunner::class)
class VideosTest {
    /**
     * The recent titles in list order; the player screen's own list repeats the same order.
     */
    private val recentTitles = listOf("Percentages in 20 Minutes", "Seating Arrangement Tricks", "English: Error Spotting")

    @Test
    fun liveClassesAndRecentVideosFromHome() {
        val live = openLiveClass()
        assertEquals(View.VISIBLE, live.tvlive.visibility)
        assertEquals(View.VISIBLE, live.rvlivevideos.visibility)
        assertEquals(recentTitles, (0..2).map { row(live.rvrecentvideos, it).text(R.id.tvcategory) })
        val liveNow = row(live.rvlivevideos, 0)
        val scheduled = row(live.rvlivevideos, 1)
        assertEquals("Live: Quant Shortcuts for IBPS PO", liveNow.text(R.id.tvcategory))
        // A row that is live now shows tvbtnlive; a scheduled row hides it and shows tvsch
        // instead.
        assertEquals(View.VISIBLE, liveNow.findViewById<View>(R.id.tvbtnlive).visibility)
        assertEquals(View.GONE, scheduled.findViewById<View>(R.id.tvbtnlive).visibility)
        assertEquals(View.VISIBLE, scheduled.findViewById<View>(R.id.tvsch).visibility)

        // Tapping the live row opens its YouTube watch address with ACTION_VIEW instead of the
        // in-app player.
        liveNow.performClick()
        val join = shadowOf(live).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, join.action)
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", join.dataString)

        // The scheduled row starts VideolinkView instead, tagged with category Live.
        row(live.rvlivevideos, 1).performClick()
        val open = shadowOf(live).nextStartedActivity
        assertEquals(VideolinkView::class.java.name, open.component!!.className)
        assertEquals("Live", open.getStringExtra("category"))
        val view = Robolectric.buildActivity(VideolinkView::class.java, open).setup().get()
        // The title is filled in after loading, so the other fields are checked only once it
        // matches.
        idleUntil { view.textViewTitle.text.toString() == "Live: Current Affairs Weekly" }
        assertEquals("Video in Live", view.tvtitle.text.toString())
        // For a Live item the player stays hidden with no video loaded; the time reads as two
        // digits, two digits, four digits, then a 12-hour time with AM or PM.
        assertEquals(View.GONE, view.youTubePlayerView.visibility)
        assertTrue(view.tvtimeTitle.text.matches(Regex("\\d{2}-\\d{2}-\\d{4} \\d{2}:\\d{2} [AP]M")))
        assertNull(view.youTubePlayerView.videoId)

        // Play hides itself, shows the player and only then loads the video id.
        view.playButton.performClick()
        assertEquals(View.GONE, view.playButton.visibility)
        assertEquals(View.VISIBLE, view.youTubePlayerView.visibility)
        assertEquals("9bZkp7q19f0", view.youTubePlayerView.videoId)
        // Share sends the YouTube watch address of the loaded video.
        view.share.performClick()
        assertEquals("https://www.youtube.com/watch?v=9bZkp7q19f0", shadowOf(view).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun watchARecentVideoSwitchAndShare() {
        val live = openLiveClass()
        row(live.rvrecentvideos, 0).performClick()
        val open = shadowOf(live).nextStartedActivity
        // A recent row opens the player tagged Recent, which loads the first video at once and
        // lists all three.
        assertEquals("Recent", open.getStringExtra("category"))
        val view = Robolectric.buildActivity(VideolinkView::class.java, open).setup().get()
        // Both the loaded id and the three-row list must be present before anything is checked.
        idleUntil { view.youTubePlayerView.videoId != null && view.recyclerview.adapter?.itemCount == 3 }
        assertEquals("kJQP7kiw5Fk", view.youTubePlayerView.videoId)
        assertEquals("Percentages in 20 Minutes", view.textViewTitle.text.toString())
        assertEquals(recentTitles, (0..2).map { row(view.recyclerview, it).text(R.id.titlename) })

        // Tapping selectcategoryid on row 1 switches the player and the title to that video.
        row(view.recyclerview, 1).findViewById<View>(R.id.selectcategoryid).performClick()
        idleUntil { view.youTubePlayerView.videoId == "JGwWNGJdvx8" }
        assertEquals("Seating Arrangement Tricks", view.textViewTitle.text.toString())

        view.share.performClick()
        val share = shadowOf(view).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://www.youtube.com/watch?v=JGwWNGJdvx8", share.getStringExtra(Intent.EXTRA_TEXT))
        // A row's own share button sends an embed address, whereas the screen's share button sends
        // a watch address.
        row(view.recyclerview, 2).findViewById<View>(R.id.share).performClick()
        assertEquals("https://www.youtube.com/embed/OPf0YbXqDm0",
            shadowOf(view).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun noLiveClassHidesTheRowAndAnUnknownVideoIsRefused() {
        // With show set to 0 the live title and list are hidden; the finally block sets show back
        // to 1 even if an assertion fails.
        post("stand-in-live-videos", "show" to "0")
        try {
            val live = openLiveClass()
            assertEquals(View.GONE, live.tvlive.visibility)
            assertEquals(View.GONE, live.rvlivevideos.visibility)
        } finally {
            post("stand-in-live-videos", "show" to "1")
        }

        // An unknown video_id, 99, with an empty livevideo_id under category Recent.
        val intent = Intent(Intent.ACTION_MAIN).setClassName("com.e.shikharcoaching", VideolinkView::class.java.name)
            .putExtra("video_id", "99").putExtra("livevideo_id", "").putExtra("category", "Recent")
        val view = Robolectric.buildActivity(VideolinkView::class.java, intent).setup().get()
        // The refusal arrives as a Snackbar, and no video is loaded.
        idleUntil { snackbar(view) != null }
        assertEquals("Video not found", snackbar(view))
        assertNull(view.youTubePlayerView.videoId)
    }

    /** Home (signed in) → the live class tile → LiveClass, with its lists loaded. */
    private fun openLiveClass(): LiveClass {
        signIn()
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        home.findViewById<View>(R.id.rlliveclass).performClick()
        // LiveClass is built from the Intent Home's tile started, then the test waits for the
        // three recent rows before returning.
        val live = Robolectric.buildActivity(LiveClass::class.java, shadowOf(home).nextStartedActivity).setup().get()
        idleUntil { live.rvrecentvideos.adapter?.itemCount == 3 }
        return live
    }
}

/**
 * findViewById returns a platform type here, so an id missing from this view throws when its text
 * is read.
 */
private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
