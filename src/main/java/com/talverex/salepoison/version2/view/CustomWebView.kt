/*
 * WebView subclass that configures itself in init and routes every navigation through isHandleUrl
 * rather than letting WebView follow it. Play Store web links become market URIs. http(s) links
 * either open WebviewOrderLinkActivity for order forms or reload here with app headers. tel,
 * mailto, intent and market links go to outside activities. JavaScript alert and confirm calls
 * appear as the app's own dialogs, and their buttons settle the page's JsResult.
 */
package com.talverex.salepoison.version2.view

import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.talverex.salepoison.R
import com.talverex.salepoison.activity.WebviewOrderLinkActivity
import com.talverex.salepoison.util.AppInfo
import com.talverex.salepoison.version2.dialog.AlertDialog
import com.talverex.salepoison.version2.dialog.ConfirmDialog
import com.talverex.salepoison.version2.util.DLog
import java.net.URISyntaxException

class CustomWebView : WebView {

    var useToken = 0

    companion object {
        /**
         * about blank
         */
        const val MESSAGE_URL_ABOUT_BLANK = "about:blank"
        /**
         * http
         */
        const val MESSAGE_URL_HTTP = "http://"
        /**
         * https
         */
        const val MESSAGE_URL_HTTPS = "https://"
        /**
         * tel
         */
        const val MESSAGE_URL_TEL = "tel:"
        /**
         * mail to
         */
        const val MESSAGE_URL_MAILTO = "mailto:"
        /**
         * google play domain
         */
        const val MESSAGE_URL_DOMIAN_GOOGLE = "play.google.com"
        /**
         * market google
         */
        const val MESSAGE_URL_MARKET_GOOGLE = "market://details"
        /**
         * intent
         */
        const val MESSAGE_URL_INTENT = "intent"
        /**
         * market
         */
        const val MESSAGE_URL_MARKET = "market:"

    }

    /**
     * Runs after the WebView super constructor on either constructor path, so the settings and
     * clients exist before any URL loads.
     */
    init {
        commonWebSetting()
        commonWebViewClient()
        commonWebChromeClient()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Logs only this one-argument form. afterLoadUrl uses the header overload, which this override
     * does not catch.
     */
    override fun loadUrl(url: String?) {
        DLog.i(CustomWebView::class.java.simpleName, "loadUrl -> " + url)
        super.loadUrl(url)
    }

    /**
     * Called for http(s) URLs. A URL containing /order/form anywhere, query included, opens
     * WebviewOrderLinkActivity with url and title extras, and this view stays on its page. Any
     * other URL loads here with weblink_host as app-name, plus AppInfo's version code and name.
     */
    private fun afterLoadUrl(url: String, view: WebView) {
        if (url.contains("/order/form")) {
            //訂單連結改用 WebviewOrderLinkActivity 開啟
            context.startActivity(Intent(context, WebviewOrderLinkActivity::class.java)
                    .putExtra("url", url).putExtra("title", context.getString(R.string.app_name)))
        } else {
            val headers = HashMap<String, String>()
            headers.put("app-name", context.getString(R.string.weblink_host))
            headers.put("app-version-code", AppInfo.getVersionCode(context).toString())
            headers.put("app-version-name", AppInfo.getVersionName(context))

            loadUrl(url, headers)
        }
    }

    private fun commonWebChromeClient() {
        webChromeClient = WebChromeClient()

        webChromeClient = object : WebChromeClient() {

            // Returning true claims the alert, so the page's script waits until a dialog button
            // settles result with confirm or cancel.
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                AlertDialog(context, message, object : AlertDialog.IAlertClickListener {
                    override fun onNegative() {
                        result.cancel()
                    }

                    override fun onPositive() {
                        result.confirm()
                    }

                }).show()
                return true
            }

            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {

                // Same pattern as onJsAlert. The page's confirm() call gets true from the positive
                // button and false from the negative one.
                ConfirmDialog(view.context, message, object : ConfirmDialog.IConfirmClickListener {
                    override fun onNegative() {
                        result.cancel()
                    }

                    override fun onPositive() {
                        result.confirm()
                    }

                }).show()

                return true
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }
        }
    }

    /**
     * Web 設定
     */
    private fun commonWebSetting() {
        settings.javaScriptEnabled = true
        settings.databaseEnabled = true
        settings.setDisplayZoomControls(true)
        settings.setSupportMultipleWindows(false)
        settings.builtInZoomControls = false
        settings.setSupportZoom(true)
        // A wide viewport with initial scale 1 opens pages zoomed out to their full width.
        // textZoom 100 keeps text at page size.
        settings.useWideViewPort = true
        settings.textZoom = 100
        setInitialScale(1)
    }

    private fun commonWebViewClient() {
        webViewClient = object : WebViewClient() {

            // Pre-N callback. A null view or URL returns false so WebView loads normally;
            // otherwise both overloads share isHandleUrl.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return if (view != null && url != null) isHandleUrl(view, url) else false

            }

            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return if (view != null && request != null && request.url != null) {
                    val url = request.url.toString()
                    isHandleUrl(view, url)
                } else false
            }
        }
    }

    private fun isAppLinkValid(view: WebView, url: String): Boolean {
        if (url.contains(MESSAGE_URL_DOMIAN_GOOGLE)) {
            val urlSet = url.split("details".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            if (urlSet.size > 1) {
                val marketUrl = MESSAGE_URL_MARKET_GOOGLE + urlSet[1]

                view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)))

                return true
            }
        }
        return false
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun isHandleUrl(view: WebView, url: String): Boolean {

        // Checked first, so Play Store links containing details never reach the http branch.
        if (isAppLinkValid(view, url)) {
            return true
        }

        if (url.startsWith(MESSAGE_URL_HTTP) || url.startsWith(MESSAGE_URL_HTTPS)) {
            afterLoadUrl(url, view)
        } else {
            if (url.startsWith(MESSAGE_URL_TEL)) {
                startActivityToDial(url)

            } else if (url.startsWith(MESSAGE_URL_MAILTO)) {
                startActivityToMail(url)

            } else if (url.startsWith(MESSAGE_URL_INTENT) || url.startsWith(MESSAGE_URL_MARKET)) {
                startActivityToScheme(url)
            }
        }
        // Every URL returns true, so WebView never follows a link itself. A scheme that no branch
        // matches opens nothing.
        return true
    }

    private fun startActivityToDial(url: String) {
        // ACTION_DIAL fills in the number in the dialer without placing the call.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
    }

    private fun startActivityToMail(url: String) {
        // A mailto URL is not an intent: URI, so parseUri wraps it as the intent's data, which is
        // then reopened as a plain ACTION_VIEW.
        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        val intentStart = Intent(Intent.ACTION_VIEW, Uri.parse(intent.dataString))
        context.startActivity(intentStart)
    }

    private fun startActivityToScheme(url: String) {
        val intent = try { Intent.parseUri(url, Intent.URI_INTENT_SCHEME) } catch (e: URISyntaxException) { return }
        if (context.packageManager.resolveActivity(intent, 0) == null) {
            val packageName = intent.`package`

            if (packageName != null) {
                val intentMarket = Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:$packageName"))
                try {
                    context.startActivity(intentMarket)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
                return
            }
        }
        // Only the data URI is carried over. The parsed intent's package, component and extras are
        // dropped, so a link without data opens nothing.
        val intentDefault = Intent(Intent.ACTION_VIEW, Uri.parse(intent.dataString ?: return))
        context.startActivity(intentDefault)
    }

}
