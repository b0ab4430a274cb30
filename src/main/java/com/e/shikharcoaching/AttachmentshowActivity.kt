/*
 * Shows a list of attachments, passed in by intent, as swipeable pages with a tab strip, and
 * downloads the page that is showing. onCreate splits the "allimage" extra into file names and
 * hands them, with the base path, to NoteshowAdapter. It then opens the page given by the
 * "position" extra. The url field follows the selected page through the page-change listener and
 * is read by the floating button, which queues it with DownloadManager. Each page builds its own
 * WebView: images load directly, other files go through a document viewer, and a progress bar and
 * text report loading.
 */
package com.e.shikharcoaching

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.e.dreamhouse.Utitly.RecyclerTabLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

import java.io.File
import java.util.StringTokenizer

@Suppress("NAME_SHADOWING", "DEPRECATED_IDENTIFIER_SYNTAX_DEFAULT_SINCE_1_4")
class AttachmentshowActivity : AppCompatActivity() {


    /**
     * Full address of the attachment on the current page. It is assigned at the end of onCreate
     * and on every page change. Being lateinit, reading it before the first assignment throws, but
     * the download button can only be tapped after onCreate has set it.
     */
    lateinit var url: String
    lateinit var mainlay: RelativeLayout
    lateinit var back: ImageView
    lateinit var rvattachment: RecyclerView
    lateinit var noteshowAdapter: NoteshowAdapter
    lateinit var mRecyclerTabLayout: RecyclerTabLayout
    lateinit var viewPager: ViewPager
    lateinit var showimage: CardView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attachmentshow)
        supportActionBar?.hide()

        // The permission dialog is shown asynchronously, so onCreate carries on with the layout
        // without waiting for the answer.
        requestReadStorageRuntimePermission()
        mainlay=findViewById(R.id.mainlay)
        back=findViewById(R.id.imgback)
        back.setOnClickListener {
            onBackPressed()
        }


        // The pager is looked up under the id rvattachment, so the layout must declare a ViewPager
        // with that id.
        viewPager = findViewById(R.id.rvattachment)
        mRecyclerTabLayout = findViewById(R.id.recycler_tab_layout)
        val webView = findViewById<WebView>(R.id.webView)
        webView.webViewClient = WebViewClient()
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.domStorageEnabled = true
        webView.settings.saveFormData = true
        webView.settings.allowContentAccess = true
        webView.settings.allowFileAccess = true
        webView.settings.useWideViewPort = true
        webView.settings.allowFileAccessFromFileURLs = false;
        webView.settings.allowUniversalAccessFromFileURLs = false;
        webView.getSettings().setJavaScriptEnabled(true)

        // allimage, path and position are each force-unwrapped below, so a missing extra throws
        // NullPointerException. position must also be a decimal string, or toInt throws
        // NumberFormatException.
        val allimage = intent.getStringExtra("allimage")
        val path = intent.getStringExtra("attachmentfilepath")
        val position = intent.getStringExtra("position")
        // The file names arrive as a list printed like "[a.pdf, b.jpg]"
        val namearray: List<String> = allimage!!.trim { it <= ' ' }.replace("[", "").replace("]", "").split(",")
        // An empty list "[]" becomes a single empty name, so the pager still has one page, which
        // the adapter leaves blank.
        Log.e("url","      "+namearray.size.toString()+"    "+  position)

        val fab = findViewById<FloatingActionButton>(R.id.fab)
        fab.setOnClickListener {


            // The current time in milliseconds keeps each saved file name distinct across taps,
            // and the page's own extension (pdf when its name has none) is kept.
            downloadByDownloadManager(url,"Document" + System.currentTimeMillis() + "." + url.substringAfterLast('/').substringAfterLast('.', "pdf"))

            Snackbar.make(mainlay, "Download started", Snackbar.LENGTH_SHORT).show()
        }


        // Registered before currentItem is set at the end of onCreate, so jumping to a non-zero
        // starting page already updates url through onPageSelected.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

                // The page URL is the path plus the trimmed name. For "[a.pdf, b.jpg]", page 1
                // gives path + "b.jpg", because trim drops the space left by split. The download
                // button reads this field, which onCreate also sets for the page opened first.
                url=path+namearray[position].trim()

            }
        })

        // namearray keeps the untrimmed names, so each place that turns a name into a URL trims it
        // again.
        noteshowAdapter = NoteshowAdapter(this@AttachmentshowActivity, namearray, path!!,viewPager)
        noteshowAdapter.notifyDataSetChanged()
        viewPager.adapter = noteshowAdapter
        mRecyclerTabLayout.setUpWithViewPager(viewPager)


        // ViewPager clamps the requested item to the page range. With position "5" and three
        // names, page 2 is shown, and the next line reads currentItem rather than the raw number,
        // so the index stays in range.
        viewPager.currentItem = position!!.toInt()
        // No page change is reported for the page opened first when it is page 0.
        url=path+namearray[viewPager.currentItem].trim()
    }

    /**
     * Queues a download of url into the public Downloads directory under outputFileName. The
     * system service performs the transfer, so it continues after this screen closes, and the
     * notification stays visible once it completes. The id returned by enqueue is not kept.
     */
    fun downloadByDownloadManager(url: String,outputFileName: String) {

        val request = DownloadManager.Request(Uri.parse(url))
        // Uses the text after the last dot of the output name, so "Document123.jpg" gives the
        // description "A jpg document.".
        request.setDescription("A " + outputFileName.substringAfterLast('.') + " document.")
        request.setTitle("Doucument")
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.allowScanningByMediaScanner()
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,outputFileName)
        val path: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

        Log.d("MainActivity: ", "download folder>>>>" + path.absolutePath);
        val service = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        service.enqueue(request)

    }


    /**
     * Supplies one page per name in namearray. Each page is a freshly inflated layout that is
     * returned as its own key and removed again when ViewPager destroys it.
     */
    class NoteshowAdapter(
        val context: Context,
        val namearray: List<String>,
        val path: String,
        val viewPager: ViewPager
    ) : PagerAdapter() {

        var rowindex = -1


        /**
         * The layout is inflated with attachToRoot false and added to the container by hand.
         * Returning the view itself lets isViewFromObject match it by identity.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {


            var layoutInflater = LayoutInflater.from(container.context)
            var layout = layoutInflater.inflate(
                R.layout.noteshowlist,
                container, false
            )
            var  showimage: WebView=layout.findViewById(R.id.webView)
            var tvprogress=layout.findViewById<ProgressBar>(R.id.tvprogress)
            val textView=layout.findViewById<TextView>(R.id.textView)
            showimage.webViewClient = WebViewClient()
            showimage.getSettings().setSupportZoom(true);
            showimage.getSettings().setJavaScriptEnabled(true);
            showimage.settings.javaScriptEnabled = true
            showimage.settings.loadWithOverviewMode = true
            showimage.settings.domStorageEnabled = true
            showimage.settings.saveFormData = true
            showimage.settings.allowContentAccess = true
            showimage.settings.allowFileAccess = true
            showimage.settings.useWideViewPort = true
            showimage.settings.builtInZoomControls = true
            showimage.settings.setSupportZoom(true)
            showimage.settings.allowFileAccessFromFileURLs = false;
            showimage.settings.allowUniversalAccessFromFileURLs = false;

            showimage.getSettings().setJavaScriptEnabled(true)
            showimage.getSettings().setBuiltInZoomControls(true)

            // An empty name gets no clients and no URL, so its page shows only the inflated
            // layout.
            if (namearray[position]!="") {

                val showtitle = namearray[position].trim()

                // Only the token after the first dot is read, so "x.y.pdf" yields "y". A name with
                // no dot has none and goes to the document viewer.
                val tokens: StringTokenizer = StringTokenizer(showtitle, ".")
                // Skip the name part; the next token is the file format
                tokens.nextToken()
                // A name such as "notes" with no dot leaves the format empty, and the page falls
                // to the document-viewer branch.
                val fileformat: String = if (tokens.hasMoreTokens()) tokens.nextToken() else ""

                var url=path+namearray[position].trim()
                Log.e("url", "      "+url+"            "+fileformat.toString())

                // The comparison is case-sensitive, so "photo.JPG" does not match and is shown
                // through the document viewer.
                if(fileformat=="jpg"||fileformat=="jpeg"||fileformat=="png"){

                    showimage.webViewClient=object : WebViewClient(){
                        // The progress bar is hidden both here and at 100% progress, so it
                        // disappears whichever callback arrives first.
                        override fun onPageFinished(view: WebView, weburl: String) {
                            tvprogress.visibility= View.GONE

                        }
                    }
                    showimage.webChromeClient=object : WebChromeClient(){
                        override fun onProgressChanged(view: WebView, newProgress: Int) {
                            // Each progress step rewrites the label, for example "Page loading :
                            // 40%", until 100 replaces it with "Page Loaded.".
                            textView.text="Page loading : "+newProgress.toString()+"%"
                            if (newProgress==100){
                                tvprogress.visibility= View.GONE
                                textView.text="Page Loaded."
                            }
                        }
                    }
                    // Image URLs are loaded straight into the WebView, which renders the image
                    // itself.
                    showimage.loadUrl(url)

                }else{

                    // The clients match the image branch. Only the loaded URL differs: Uri.encode
                    // escapes the file URL so its own ':', '/', '?' and '&' stay inside the
                    // viewer's url parameter.
                    showimage.webViewClient=object : WebViewClient(){
                        override fun onPageFinished(view: WebView, weburl: String) {
                            tvprogress.visibility= View.GONE

                        }
                    }
                    showimage.webChromeClient=object : WebChromeClient(){
                        override fun onProgressChanged(view: WebView, newProgress: Int) {
                            textView.text="Page loading : "+newProgress.toString()+"%"
                            if (newProgress==100){
                                tvprogress.visibility= View.GONE
                                textView.text="Page Loaded."
                            }
                        }
                    }
                    // Documents other than images are shown through the Google Docs viewer
                    showimage.loadUrl("https://docs.google.com/gview?embedded=true&url="+Uri.encode(url))
                }
            }

            container.addView(layout)
            return layout
        }

        /**
         * `object` is the layout returned by instantiateItem, so it can be removed directly.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * The raw name is returned untrimmed, so for "[a.pdf, b.jpg]" the second title is " b.jpg"
         * with its leading space. An empty name gives an empty title.
         */
        override fun getPageTitle(position: Int): String {
            if (namearray.get(position)!=""){
                return ""+namearray[position]
            }else{
                return ""+""
            }
        }


        override fun getCount(): Int {
            return namearray.size
        }

        /**
         * Returning POSITION_NONE makes ViewPager drop and rebuild every page on each data-set
         * change, so each WebView reloads its URL. Every call is also logged.
         */
        override fun getItemPosition(`object`: Any): Int {
            Log.e("time","               "+`object`)
            return POSITION_NONE
        }

        /**
         * Pages are matched by reference, because instantiateItem returns the layout view itself
         * as the key.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }




    /**
     * Asks for read access only when it is not already granted. Request code 100 is the value that
     * onRequestPermissionsResult checks.
     */
    fun requestReadStorageRuntimePermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                100
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            100 -> {
                if (grantResults.size == 1) {
                    val permissionResult = grantResults[0]
                }
            }
        }
    }


    /**
     * The header's back arrow calls this too, so the arrow and the system back key leave the
     * screen the same way.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }
}
