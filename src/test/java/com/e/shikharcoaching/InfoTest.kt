/*
 * Opens the information screens (notices, gallery, success stories, about us and contact) and
 * checks what each shows from server data. Most tests enter from Home's tiles. The notice details
 * screen is also opened directly from an intent, and contact is reached through the drawer. The
 * StudyInfoSteps helpers tap a view, take the intent it started and build the next activity from
 * it, so each step follows a user's tap. An unknown notice id, offline(), and an empty enquiry
 * cover the paths where a request is refused or cannot run.
 */
package com.e.shikharcoaching

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(AppTestRunner::class)
class InfoTest {
    /**
     * Short alias for the shared step helpers used throughout.
     */
    private val s = StudyInfoSteps

    @Test
    fun noticeListOpensNoticeDetails() {
        val notices = s.fromHome(R.id.rlnotice, Notice::class.java)
        // Waits for three rows in the notice list, which are checked in the server's order.
        val rows = s.rows(notices.findViewById(R.id.rvcategory), 3)
        assertEquals(listOf("New batch for IBPS PO starts on Monday", "Free mock test is live", "Library closed on Holi"),
            rows.map { s.text(it, R.id.tvusername) })
        assertEquals(listOf("20-03-2024", "N"), listOf(s.text(rows[0], R.id.tvmarks), s.text(rows[0], R.id.textcap)))

        // tapStarts clicks the row and returns the intent it started, which open() then builds
        // into the details screen.
        val notice = s.open(NoticeDescription::class.java, s.tapStarts(notices, rows[0].findViewById(R.id.rllist)))
        // The toolbar title is filled at once from what the list passed. noticetitle fills only
        // once the details request returns, hence the wait.
        assertEquals("New batch for IBPS PO starts on Monday", s.text(notice.window.decorView, R.id.tvtitle))
        idleUntil { s.text(notice.window.decorView, R.id.noticetitle).isNotEmpty() }
        assertEquals("New batch for IBPS PO starts on Monday", s.text(notice.window.decorView, R.id.noticetitle))
        assertEquals("20-03-2024", s.text(notice.window.decorView, R.id.noticedate))
        // The body reaches the WebView as HTML data with a base URL rather than as a loaded URL,
        // so the shadow's last loadDataWithBaseURL call holds it.
        val body = shadowOf(notice.findViewById<WebView>(R.id.noticedetails)).lastLoadDataWithBaseURL
        assertTrue(body.data.contains("The new <b>IBPS PO</b> batch starts on Monday"))
        assertEquals("text/html", body.mimeType)
    }

    @Test
    fun noticeDetailsShowRefusalAndNoNetwork() {
        // An id the server has no notice for yields the refusal message in a snackbar.
        val missing = s.open(NoticeDescription::class.java, Intent().putExtra("notificationid", "99"))
        assertEquals("Notice not found", s.snackbar(missing))

        // With the network marked down, the screen reports no connection and the title stays
        // empty.
        s.offline()
        val offline = s.open(NoticeDescription::class.java, Intent().putExtra("notificationid", "1"))
        assertEquals("No internet connection", s.snackbar(offline))
        assertEquals("", s.text(offline.window.decorView, R.id.noticetitle))
    }

    @Test
    fun galleryTileOpensViewerAtThatImage() {
        val gallery = s.fromHome(R.id.rlgallery, Gallery::class.java)
        val tiles = s.rows(gallery.findViewById(R.id.rvgallery), 4)
        // The third tile (index 2) opens the viewer paged to that same image.
        val viewer = s.open(AttachmentshowActivity::class.java, s.tapStarts(gallery, tiles[2].findViewById(R.id.imageView)))
        val pager = viewer.findViewById<ViewPager>(R.id.rvattachment)
        assertEquals(2, pager.currentItem)
        // Laying out the pager creates its pages so their image URLs can be read.
        s.layOut(pager.rootView)
        val image = AppUtils.BaseUrl + "files/gallery/gallery-toppers.png"
        assertTrue(s.pageUrls(pager).contains(image))
        // The download started from the viewer must use the same full URL as the page shown.
        assertEquals(image, s.download(viewer, "png"))
    }

    @Test
    fun successStoriesAreListed() {
        val stories = s.fromHome(R.id.rlstory, SuccesStory::class.java)
        val rows = s.rows(stories.findViewById(R.id.rvgallery), 3)
        assertEquals(listOf("Rohit Sharma", "Priya Singh", "Imran Khan"), rows.map { s.text(it, R.id.tvcategory) })
        // On screen, the story text is prefixed with "Story : ".
        assertEquals(listOf("IBPS PO 2023", "10-02-2024", "Story : The daily mock tests showed me where I lost marks. I cleared prelims and mains in my first attempt."),
            listOf(R.id.tvexam, R.id.tvdate, R.id.tvstory).map { s.text(rows[0], it) })
        // tvdata stays hidden while the list has rows.
        assertEquals(View.GONE, stories.findViewById<View>(R.id.tvdata).visibility)
    }

    @Test
    fun aboutUsLoadsThePageAndFollowsItsProgress() {
        val about = s.fromHome(R.id.rlaboutus, Aboutus::class.java)
        val web = about.findViewById<WebView>(R.id.webview)
        // The page is loaded by URL, and reading that URL straight from the server checks it
        // serves the expected text.
        assertEquals(AppUtils.BaseUrl + "about-us", shadowOf(web).lastLoadedUrl)
        assertTrue(URL(shadowOf(web).lastLoadedUrl).readText().contains("<p>We coach students for banking"))
        val progress = about.findViewById<View>(R.id.tvprogress)
        // Progress is fed by calling the chrome client directly. Below 100 the label shows the
        // percent and the progress view is visible. At 100 the label changes and the view is
        // hidden.
        shadowOf(web).webChromeClient.onProgressChanged(web, 40)
        assertEquals("Page loading : 40%", s.text(about.window.decorView, R.id.textView))
        assertEquals(View.VISIBLE, progress.visibility)
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        assertEquals("Page Loaded.", s.text(about.window.decorView, R.id.textView))
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun contactUsSendsTheEnquiryOfTheSignedInUser() {
        // Takes the stored enquiries before the test so the count can be compared afterwards.
        val sent = enquiries()
        signIn()
        val home = s.open(Home::class.java)
        home.findViewById<View>(R.id.imgback).performClick()
        val drawer = home.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        val contact = s.open(Contactus::class.java, s.tapStarts(home, drawer.findViewById(R.id.lvcontactus)))
        val fields = listOf(R.id.edtname, R.id.edtmobile, R.id.edtemail).map { contact.findViewById<EditText>(it) }
        // Name, mobile and email are filled from the signed-in user and disabled, so only the
        // enquiry box can be edited.
        assertEquals(listOf("Asha Verma", "9876543210", "asha.verma@example.com"), fields.map { it.text.toString() })
        assertFalse(fields.any { it.isEnabled })

        val send = contact.findViewById<View>(R.id.btnnext)
        // Sending an empty enquiry is refused on screen and nothing reaches the server, so the
        // stored list is unchanged.
        send.performClick()
        assertEquals("Please enter your enquiry message", s.snackbar(contact))
        assertEquals(sent.toString(), enquiries().toString())

        val box = contact.findViewById<EditText>(R.id.edtenquiry)
        // The padded text is stored trimmed. Success clears the box, which is what the test waits
        // for before reading the server.
        box.setText("  When does the SSC CHSL batch start?  ")
        send.performClick()
        idleUntil { box.text.isEmpty() }
        assertEquals("Thank you. We will contact you soon.", s.snackbar(contact))
        val stored = enquiries()
        // Exactly one enquiry is appended, carrying user id "1", the prefilled profile and the
        // trimmed message.
        assertEquals(sent.length() + 1, stored.length())
        val last = stored.getJSONObject(stored.length() - 1)
        assertEquals(listOf("1", "Asha Verma", "9876543210", "asha.verma@example.com", "When does the SSC CHSL batch start?"),
            listOf("user_id", "user_name", "mobile", "email", "enquiry").map { last.getString(it) })
    }

    /** The enquiries the stand-in has kept. */
    private fun enquiries() = post("stand-in-enquiries").getJSONArray("enquiries")
}
