/*
 * Drives the study-material and course screens under Robolectric, from Home's tiles through the
 * category list, the sub-category pager, the detail screen and the attachment viewer, down to its
 * DownloadManager request. StudyInfoSteps holds the reusable moves: build an activity through its
 * lifecycle, tap a view and read the Intent it started, lay a view tree out at a fixed 1080 by
 * 4000 size so list and pager children get bound, and poll the main looper for rows or Snackbars.
 * Each test chains these moves, building the next screen from the Intent the previous tap
 * recorded, so a tap must come before the matching open.
 */
package com.e.shikharcoaching

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.e.dreamhouse.Utitly.RecyclerTabLayout
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import java.net.URLEncoder
import java.time.Duration

/** Steps through the screens shared by the study and info tests. */
object StudyInfoSteps {
    /**
     * setup() runs create, start, resume and visible, so views exist and any loading started there
     * has begun before the caller looks at the screen.
     */
    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Signs in, opens Home and taps the tile [tile]; returns the screen it starts. */
    fun <T : Activity> fromHome(tile: Int, cls: Class<T>): T {
        // Signing in comes first so Home opens for a signed-in user; the target screen is then
        // built from the very Intent Home's tile started, keeping any extras Home put on it.
        signIn()
        val home = open(Home::class.java)
        return open(cls, tapStarts(home, home.findViewById(tile)))
    }

    /** Taps [view] and returns the Intent the activity started. */
    fun tapStarts(activity: Activity, view: View): Intent {
        view.performClick()
        // nextStartedActivity removes the oldest Intent recorded for this activity, so an unread
        // earlier start would be returned instead; the !! fails the test when the click started
        // nothing.
        return shadowOf(activity).nextStartedActivity!!
    }

    fun layOut(root: View) {
        // Without a measure and layout pass, RecyclerView binds no view holders and ViewPager
        // places no pages, so lookups by position would return null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
    }

    /** Waits until [rv] holds [count] rows and returns the row views, laid out. */
    fun rows(rv: RecyclerView, count: Int): List<View> {
        // A list whose adapter is not set yet counts as holding zero rows.
        idleUntil { (rv.adapter?.itemCount ?: 0) == count }
        // The whole tree from rootView is laid out so the list gets its size from its parents.
        layOut(rv.rootView)
        // Every position below count must be bound after the 4000-pixel layout; a row left unbound
        // makes the !! fail.
        return (0 until count).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    /** Waits for a Snackbar on [activity] and returns the text of the newest one. */
    fun snackbar(activity: Activity): String {
        var shown = listOf<String>()
        // The first 400 ms lets a Snackbar already on screen animate away before any text is
        // gathered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)) // an earlier one slides out
        idleUntil {
            // Each poll moves the main looper's clock on by 100 ms, then rescans the whole decor
            // view for snackbar_text views.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shown = texts(activity.window.decorView, com.google.android.material.R.id.snackbar_text)
            shown.isNotEmpty()
        }
        // When several Snackbars are attached at once, the last one found in child order is taken
        // as the newest.
        return shown.last()
    }

    /**
     * Depth-first search: a view with the wanted id is cast to TextView and its children are
     * skipped; a view with another id that is not a ViewGroup yields an empty list.
     */
    private fun texts(view: View, id: Int): List<String> = if (view.id == id) listOf((view as TextView).text.toString())
        else (0 until ((view as? ViewGroup)?.childCount ?: 0)).flatMap { texts((view as ViewGroup).getChildAt(it), id) }

    fun offline() {
        // The connectivity service is replaced with a disconnected Wi-Fi network as the active
        // one, so any connectivity check made later in the test sees no connection.
        val cm = RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
            NetworkInfo.State.DISCONNECTED))
    }

    /** The URLs the viewer's live pages loaded. */
    fun pageUrls(pager: ViewPager): List<String?> =
        (0 until pager.childCount).map { shadowOf(pager.getChildAt(it).findViewById<WebView>(R.id.webView)).lastLoadedUrl }

    /**
     * Taps the viewer's download button and returns the URL of the DownloadManager request, after
     * checking that the file is saved and described as [savedAs].
     */
    fun download(viewer: AttachmentshowActivity, savedAs: String = "pdf"): String {
        val dm = viewer.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The request count before the tap is used as the new request's id, relying on ids being
        // handed out in order from zero: with 2 earlier requests, the new one is read back as id
        // 2.
        val before = shadowOf(dm).requestCount
        viewer.findViewById<View>(R.id.fab).performClick()
        assertEquals(before + 1, shadowOf(dm).requestCount)
        assertEquals("Download started", snackbar(viewer))
        val request = shadowOf(shadowOf(dm).getRequest(before.toLong()))
        // The saved name must be Document, then digits, then the given extension; for savedAs jpg,
        // a name such as Document7.jpg passes.
        assertTrue(request.destination.lastPathSegment!!.matches(Regex("Document\\d+\\.$savedAs")))
        assertEquals("A $savedAs document.", request.description.toString())
        return request.uri.toString()
    }

    /** The document viewer's address for [url]. */
    fun viewerOf(url: String) = "https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(url, "UTF-8")
}

/**
 * Each test builds its screens from scratch and shares nothing between tests apart from the
 * StudyInfoSteps helpers.
 */
@RunWith(AppTestRunner::class)
class StudyTest {
    private val s = StudyInfoSteps
    /**
     * Expected attachment URLs are built on the app's own AppUtils.BaseUrl, so they follow
     * whatever base address it holds.
     */
    private val files = AppUtils.BaseUrl + "files/materials/"

    @Test
    fun studyMaterialFromHomeToDownload() {
        val categories = s.fromHome(R.id.rlstudy, Categorylist::class.java)
        // Exactly three category tiles are expected, in the order the list shows them.
        val tiles = s.rows(categories.findViewById(R.id.rvcategory), 3)
        assertEquals(listOf("Banking", "SSC", "Railways"), tiles.map { s.text(it, R.id.tvcategory) })

        val subs = s.open(Subcategorylist::class.java, s.tapStarts(categories, tiles[0].findViewById(R.id.rl)))
        // The sub-category screen's title repeats the name of the tile that was tapped.
        assertEquals("Banking", s.text(subs.window.decorView, R.id.tvtitle))
        val pager = subs.findViewById<ViewPager>(R.id.viewPager)
        // The tab strip is itself a RecyclerView, so its two tab labels are read as rows.
        val tabs = s.rows(subs.findViewById<RecyclerTabLayout>(R.id.recycler_tab_layout), 2)
        assertEquals(listOf("Quantitative Aptitude", "Reasoning"), tabs.map { (it as TextView).text.toString() })
        // Tapping the second tab label must move the pager to page 1.
        tabs[1].performClick()
        assertEquals(1, pager.currentItem)
        s.layOut(pager.rootView)
        // A ViewPager's child order need not match page order, so each page's list is keyed by its
        // row titles rather than by child index.
        val pages = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<RecyclerView>(R.id.rvcategory) }
            .associateBy { page -> s.rows(page, page.adapter!!.itemCount).map { s.text(it, R.id.tvcategory) } }
        // Both pages must be children at once; the set comparison ignores which child holds which
        // page.
        assertEquals(setOf(listOf("Percentages", "Simple and Compound Interest"), listOf("Seating Arrangement", "Blood Relations")), pages.keys)
        val page = pages.getValue(listOf("Seating Arrangement", "Blood Relations"))

        // The second row of the Reasoning page, Blood Relations, opens CategoryDetail.
        val detail = s.open(CategoryDetail::class.java, s.tapStarts(subs, s.rows(page, 2)[1].findViewById(R.id.rl)))
        assertEquals("Study Material in Blood Relations", s.text(detail.window.decorView, R.id.tvtitle))
        // The job title appears only once the detail has loaded, so the date and content are read
        // after it.
        idleUntil { s.text(detail.window.decorView, R.id.tvjobtitle) == "Blood Relations" }
        assertEquals("15-02-2024", s.text(detail.window.decorView, R.id.tv3))
        assertTrue(s.text(detail.window.decorView, R.id.tvjobcontent).contains("Build a family tree"))
        // The same content also goes to a WebView as HTML, headed by the title in an h3 element.
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.tvjobcontent1)).lastLoadDataWithBaseURL.data
            .startsWith("<h3>Blood Relations</h3><p>Build a family tree"))
        val icons = s.rows(detail.findViewById(R.id.rvattachment), 2)
        // Attachment icons follow the file type: the PDF row shows pdffile and the image row
        // imagefile.
        assertEquals(listOf(R.drawable.pdffile, R.drawable.imagefile),
            icons.map { shadowOf(it.findViewById<ImageView>(R.id.imgjob).drawable).createdFromResId })

        val viewer = s.open(AttachmentshowActivity::class.java, s.tapStarts(detail, icons[1].findViewById(R.id.rl)))
        val viewPager = viewer.findViewById<ViewPager>(R.id.rvattachment)
        // Opening the viewer from the second attachment must start its pager on that attachment,
        // page 1.
        assertEquals(1, viewPager.currentItem)
        val names = s.rows(viewer.findViewById<RecyclerTabLayout>(R.id.recycler_tab_layout), 2)
        assertEquals(listOf("blood-relations.pdf", "family-tree.jpg"), names.map { (it as TextView).text.trim() })
        s.layOut(viewPager.rootView)
        // The image URL is loaded directly, while the PDF is wrapped in the Google Docs viewer
        // address.
        assertTrue(s.pageUrls(viewPager).containsAll(listOf(files + "family-tree.jpg", s.viewerOf(files + "blood-relations.pdf"))))
        assertEquals(files + "family-tree.jpg", s.download(viewer, "jpg"))
        // Tapping the first name switches pages, so the next download takes the PDF, checked with
        // the default pdf extension.
        names[0].performClick()
        assertEquals(files + "blood-relations.pdf", s.download(viewer))
    }

    @Test
    fun courseCategoryShowsSubCoursesThenContact() {
        // The course tile leads to the same Categorylist, but a tile tap there opens a dialog of
        // sub-courses instead of starting an activity.
        val categories = s.fromHome(R.id.rlcourse, Categorylist::class.java)
        s.rows(categories.findViewById(R.id.rvcategory), 3)[0].findViewById<View>(R.id.rl).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.rvsabcategory) != null }
        assertNull(shadowOf(categories).nextStartedActivity)
        val dialog = ShadowDialog.getLatestDialog()
        val rows = s.rows(dialog.findViewById(R.id.rvsabcategory), 2)
        // Each sub-course row pairs its name with the number shown in tvdate.
        assertEquals(listOf("IBPS PO Prelims" to "4", "SBI Clerk" to "1"),
            rows.map { s.text(it, R.id.tvcategory) to s.text(it, R.id.tvdate) })
        // The dialog's btndatepicker starts Contactus; the start is recorded on categories, since
        // the dialog was shown from that activity.
        val contact = s.tapStarts(categories, dialog.findViewById(R.id.btndatepicker))
        assertEquals(Contactus::class.java.name, contact.component!!.className)
    }

    @Test
    fun visitWebsiteOpensFirstAttachmentThatDownloadsBeforeAnySwipe() {
        // The detail screen is built directly from sub-category extras, skipping Home and the
        // lists.
        val detail = s.open(CategoryDetail::class.java, Intent().putExtra("subcategory_id", "2")
            .putExtra("subcategory_name", "Simple and Compound Interest"))
        val visit = detail.findViewById<View>(R.id.btnnext)
        val icons = s.rows(detail.findViewById(R.id.rvattachment), 3)
        assertEquals(listOf(R.drawable.pdffile, R.drawable.docxfile, R.drawable.pdffile),
            icons.map { shadowOf(it.findViewById<ImageView>(R.id.imgjob).drawable).createdFromResId })
        assertEquals("VISIT WEBSITE", (visit as TextView).text.toString())
        val viewer = s.open(AttachmentshowActivity::class.java, s.tapStarts(detail, visit))
        val pager = viewer.findViewById<ViewPager>(R.id.rvattachment)
        // VISIT WEBSITE opens the viewer on page 0, so the first download takes the first
        // attachment.
        assertEquals(0, pager.currentItem)
        assertEquals(files + "interest-formulas.pdf", s.download(viewer))
        // The last attachment's name has no extension: it opens in the document viewer.
        pager.currentItem = 2
        s.layOut(pager.rootView)
        // A name with no extension goes through the document viewer address, and its download is
        // checked with the default pdf name and description.
        assertTrue(s.pageUrls(pager).contains(s.viewerOf(files + "interest-worksheet")))
        assertEquals(files + "interest-worksheet", s.download(viewer))
    }

    @Test
    fun refusalsAndNoNetworkAreShown() {
        val subs = s.open(Subcategorylist::class.java, Intent().putExtra("category_id", "99"))
        // An unknown category id, 99, yields a Snackbar instead of a list.
        assertEquals("Category not found", s.snackbar(subs))

        val detail = s.open(CategoryDetail::class.java, Intent().putExtra("subcategory_id", "99"))
        idleUntil { !detail.pDialog.isShowing }
        // After the progress dialog closes for unknown sub-category 99, the content scroll view
        // stays hidden.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.nestscroll).visibility)
        detail.findViewById<View>(R.id.btnnext).performClick()
        // With no attachments, VISIT WEBSITE only shows a Snackbar and starts no activity.
        assertEquals("No attachment file", s.snackbar(detail))
        assertNull(shadowOf(detail).nextStartedActivity)

        // offline() affects the whole application, so it comes last, after the screens that need a
        // connection.
        s.offline()
        val categories = s.open(Categorylist::class.java, Intent().putExtra("screen", "1"))
        assertEquals("No internet connection", s.snackbar(categories))
        // Offline, the list gets no adapter at all, so nothing from a request is shown.
        assertNull(categories.findViewById<RecyclerView>(R.id.rvcategory).adapter)
    }
}
