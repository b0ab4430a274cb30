/*
 * Displays a web page in a WebView with a back button, a spinner and a status label. The
 * WebViewClient hides the spinner when a page finishes, while the WebChromeClient reports percent
 * progress in the label and hides the spinner at 100.
 */
package com.e.shikharcoaching

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class Aboutus : AppCompatActivity() {
    lateinit var webview: WebView
    lateinit var imgback:ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aboutus)
        val tvprogress = findViewById<ProgressBar>(R.id.tvprogress)
        imgback=findViewById(R.id.imgback)
        val textView = findViewById<TextView>(R.id.textView)
        webview = findViewById(R.id.webview)
        // The back image calls onBackPressed, so it acts like the system back key.
        imgback.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                onBackPressed()
            }

        })
        webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, weburl: String) {
                // Either client may hide the spinner first; setting GONE a second time changes
                // nothing.
                tvprogress.visibility = View.GONE
            }
        }
        webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                textView.text = "Page loading : $newProgress%"
                // For example, a progress of 60 shows "Page loading : 60%"; only exactly 100
                // switches the label to "Page Loaded."
                if (newProgress == 100) {
                    tvprogress.visibility = View.GONE
                    textView.text = "Page Loaded."
                }
            }
        }
        // The system property api.base.url, when set, replaces the site's base.
        webview.loadUrl((System.getProperty("api.base.url") ?: "https://tutor-site.example/") + "about-us")
    }
}
