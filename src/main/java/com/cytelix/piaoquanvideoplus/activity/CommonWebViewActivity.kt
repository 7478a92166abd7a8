/*
 * Loads the intent's URL in a WebView with JavaScript and DOM storage turned on, and keeps link
 * navigation inside the view. The title bar shows the given title, or else each title the page
 * reports. A progress bar follows loading, back walks the page history before it leaves the
 * activity, and the WebView is destroyed along with the activity.
 */
package com.cytelix.piaoquanvideoplus.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.base.BaseActivity

/** A plain in-app web page (protocols, guides); without a given title the page's own title is shown. */
class CommonWebViewActivity : BaseActivity() {
    private lateinit var mWebView: WebView

    override fun getLayoutId() = R.layout.activity_common_web_view

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing title extra becomes empty, and that empty value is what lets onReceivedTitle
        // fill the title bar.
        val title = intent.getStringExtra("title").orEmpty()
        val titleView = findViewById<TextView>(R.id.web_view_title)
        val progress = findViewById<ProgressBar>(R.id.web_view_progress)
        titleView.text = title
        findViewById<View>(R.id.web_view_back).setOnClickListener { onBackPressed() }
        mWebView = findViewById(R.id.web_view)
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.domStorageEnabled = true
        // A plain WebViewClient makes links open inside this WebView instead of being handed to
        // another app.
        mWebView.webViewClient = WebViewClient()
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progress.progress = newProgress
                // The bar hides at 100 and shows again for any later load that reports less.
                progress.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }

            override fun onReceivedTitle(view: WebView, pageTitle: String?) {
                if (title.isEmpty()) titleView.text = pageTitle
            }
        }
        mWebView.loadUrl(intent.getStringExtra("url").orEmpty())
    }

    override fun onBackPressed() {
        // Goes back a page while the WebView has history, and closes the activity only from its
        // first page.
        if (mWebView.canGoBack()) mWebView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        mWebView.destroy()
        super.onDestroy()
    }

    companion object {
        fun launchActivity(context: Context?, title: String, url: String) {
            // A null context does nothing.
            context ?: return
            val intent = Intent(context, CommonWebViewActivity::class.java).putExtra("title", title).putExtra("url", url)
            // An activity started from a non-Activity context, such as the application, needs a
            // new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
