/*
 * Provides the shared base for the app's screens. onCreate reports a screen view under the
 * subclass's simple name to the tracker held by BaseApplication. initView fills the action bar
 * title and wires its optional images to this activity. Every click routed here passes a
 * repeated-click filter in onClick before the subclass's onFirstClick runs. showAlert and
 * showTitleBarBottomDivider give subclasses a UI-thread alert and a scroll-dependent divider.
 */
package com.talverex.salepoison.version2.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.talverex.salepoison.BaseApplication
import com.talverex.salepoison.R
import com.talverex.salepoison.version2.dialog.AlertDialog
import com.talverex.salepoison.version2.dialog.ConfirmDialog
import com.talverex.salepoison.version2.util.ViewUtil

abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    private var context: BaseActivity? = null
    private var installAppDialog: ConfirmDialog? = null
    lateinit var progressDialog: ProgressDialog

    /**
     * A null title leaves the current tvTitle text alone. A non-null title needs R.id.tvTitle in
     * the layout. Each image that is passed in is made visible and sends its taps to onClick.
     */
    private fun showActionBar(title: String? = null, leftImage: ImageView? = null, rightImage: ImageView? = null) {
        if (title != null) {
            findViewById<TextView>(R.id.tvTitle).text = title
        }
        leftImage?.apply {
            visibility = View.VISIBLE
            setOnClickListener(this@BaseActivity)
        }
        rightImage?.apply {
            visibility = View.VISIBLE
            setOnClickListener(this@BaseActivity)
        }
    }

    protected open fun initView(title: String? = null, leftImage: ImageView? = null, rightImage: ImageView? = null) {
        showActionBar(title, leftImage, rightImage)
    }

    abstract fun onFirstClick(v: View?)

    /**
     * When ViewUtil.isDuplicatedLongClick reports true for this class, the click is dropped, so
     * subclasses only see clicks that pass the filter.
     */
    override fun onClick(v: View?) {
        if (ViewUtil.isDuplicatedLongClick(javaClass)) return
        onFirstClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tracker = (application as BaseApplication).tracker
        // Using the runtime class name means each subclass is reported as its own screen.
        tracker.setScreenName(javaClass.simpleName.trim())
        tracker.send(com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build())
        context = this
    }

    protected fun showAlert(message: String? = null) {
        runOnUiThread {
            // The alert runs through runOnUiThread, so network callbacks can call it. A null
            // message falls back to the network error string.
            AlertDialog(this, message ?: getString(R.string.msg_network_error)).show()
        }
    }

    protected fun showTitleBarBottomDivider(scrollView: ScrollView) {
        // The listener is added on every call. canScrollVertically(-1) is true once the content
        // has moved off the top, so the divider shows only while scrolled down.
        scrollView.viewTreeObserver.addOnScrollChangedListener {
            val divider = findViewById<View>(R.id.divider)
            divider.visibility = if (scrollView.canScrollVertically(-1)) View.VISIBLE else View.INVISIBLE
        }
    }
}
