/*
 * Shows a web page in a WebView, with the URL, title, theme, layout and title bar style all read
 * from intent extras. onCreate calls loadData before setContentView so the chosen theme is set
 * before views inflate. It then builds the title bar through initView, attaches a NativeInterface
 * bridge named "Native", and loads the page last with app identity headers.
 */
package com.talverex.salepoison.version2.activity

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.webkit.WebView
import com.talverex.salepoison.NativeInterface
import com.talverex.salepoison.R
import com.talverex.salepoison.util.AppInfo

class WebViewActivity : BaseActivity() {

    private var titleBarMessage: String? = null
    private var initUrl: String? = null
    private val REQUEST_CODE_DANAL_AUTH = 101
    private var useToken: Int? = 0
    private var mainTitleBar = useToken

    /**
     * The theme and mainTitleBar change only when the mainColor extra is true; mainTitleSort
     * defaults to 0, which picks the left-icon case in initView.
     */
    private fun loadData() {
        intent?.let {
            titleBarMessage = it.getStringExtra("titleBarMessage")
            initUrl = it.getStringExtra("loadUrl")
            if (it.getBooleanExtra("mainColor", false)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setTheme(R.style.WebTheme)
                } else {
                    setTheme(R.style.AppTheme)
                }
                mainTitleBar = it.getIntExtra("mainTitleSort", 0)
            }
        }
    }

    private fun loadWebView() {
        val httpHeaders: HashMap<String, String> = HashMap()
        // These headers go with this loadUrl request only.
        httpHeaders["app-name"] = getString(R.string.weblink_host)
        httpHeaders["app-version-code"] = AppInfo.getVersionCode(this).toString()
        httpHeaders["app-version-name"] = AppInfo.getVersionName(this)
        findViewById<WebView>(R.id.wvContents).loadUrl(initUrl, httpHeaders)
    }

    override fun initView(titleString: String?, ivLeft: ImageView?, ivRight: ImageView?) {
        val llWebview = findViewById<LinearLayout>(R.id.llWebview)
        llWebview.setBackgroundColor(0x01000000)
        if (intent.getBooleanExtra("mainColor", false)) {
            // The default title bar is removed and the main-color one is inserted at index 0, so
            // exactly one bar sits at the top.
            llWebview.removeView(findViewById(R.id.titleBar))
            val titleBar = LayoutInflater.from(this).inflate(R.layout.action_bar_main_color, llWebview, false)
            llWebview.addView(titleBar, 0)

            // With 1 the new bar's ivRight becomes the right icon and with 2 its ivCart does; any
            // other value uses the new bar's ivLeft as the left icon and keeps the caller's
            // ivRight.
            when (mainTitleBar) {
                1 -> super.initView(titleBarMessage, ivLeft, titleBar.findViewById(R.id.ivRight))
                2 -> super.initView(titleBarMessage, ivLeft, titleBar.findViewById(R.id.ivCart))
                else -> super.initView(titleBarMessage, titleBar.findViewById(R.id.ivLeft), ivRight)
            }

        } else {
            // The divider is added only if the current layout has a scrollView.
            findViewById<ScrollView>(R.id.scrollView)?.let { showTitleBarBottomDivider(it) }
            super.initView(titleString, ivLeft, ivRight)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadData()
        setContentView(
                if (intent.getBooleanExtra("scroll", true)) {
                    R.layout.activity_web_view
                } else {
                    R.layout.activity_non_scroll_web_view
                }
        )
        initView(titleBarMessage ?: getString(R.string.app_name), ivRight = findViewById(R.id.ivRight))
        findViewById<WebView>(R.id.wvContents).let {
            val nativeBridge = NativeInterface(this)
            it.addJavascriptInterface(nativeBridge, "Native")
            nativeBridge.setOnResultListener { reqCode, msg ->
            }
        }

        // Loading after addJavascriptInterface lets the page reach the Native object on this first
        // load.
        loadWebView()
    }

    /**
     * Only the ivLeft and ivRight ids close the screen; ivCart, used as the right icon when
     * mainTitleSort is 2, does not match here.
     */
    override fun onFirstClick(v: View?) {
        when (v?.id) {
            R.id.ivRight, R.id.ivLeft -> finish()
        }
    }
}
