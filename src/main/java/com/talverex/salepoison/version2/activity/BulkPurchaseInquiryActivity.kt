/*
 * Shows a bulk purchase inquiry form and sends it as a counsel request. It reuses the contact-us
 * layout, sets its own titles and hint, and reveals the bulk purchase info block. A tap on
 * tvConfirm reads the manager, phone, content and email fields plus the consent checkbox. It then
 * posts them through NetworkApi with the bulk purchase category. A result code of 200 shows the
 * server message and closes the screen when the positive button is tapped; any other code shows
 * that message, and a transport failure shows the default network alert. setSpan turns part of the
 * consent text into a link to the privacy page.
 */
package com.talverex.salepoison.version2.activity

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.talverex.salepoison.R
import com.talverex.salepoison.activity.WebviewActivity
import com.talverex.salepoison.version2.GlobalData
import com.talverex.salepoison.version2.dialog.AlertDialog
import com.talverex.salepoison.version2.helper.NetworkApi
import com.talverex.salepoison.version2.message.SetCounselRequest
import com.talverex.salepoison.version2.message.SetCounselResponse
import com.talverex.salepoison.version2.util.Constants

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BulkPurchaseInquiryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)

        // Passing ivLeft lets the base class make it visible and route its taps to onClick.
        initView(getString(R.string.title_bulk_purchase_inquiry), findViewById(R.id.ivLeft))
    }

    override fun initView(title: String?, leftImage: ImageView?, rightImage: ImageView?) {
        super.initView(title, leftImage, rightImage)

        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        // The confirm button also goes through BaseActivity.onClick, so rapid repeat taps do not
        // send duplicate requests past the filter.
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tvContactUsTitle).text = getString(R.string.title_bulk_purchase_inquiry)
        findViewById<TextView>(R.id.tvContactUsDescription).text = getString(R.string.msg_bulk_purchase_inquiry_description)
        findViewById<EditText>(R.id.etContent).hint = getString(R.string.hint_bulk_purchase_inquiry_input)
        // Only this screen makes the block visible; ContactUsActivity uses the same layout and
        // never touches it.
        findViewById<ConstraintLayout>(R.id.clBulkPurchaseInfo).visibility = View.VISIBLE
        findViewById<EditText>(R.id.etContent).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The counter shows the raw length, for example "hello" gives 5. No limit is
                // enforced here.
                findViewById<TextView>(R.id.tvLettersCount).text = "${s.length}"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        setSpan()
    }

    override fun onFirstClick(v: View?) {
        when (v?.id) {
            // The ids are compared against views looked up again. A null view matches neither
            // branch and does nothing.
            findViewById<ImageView>(R.id.ivLeft).id -> finish()
            findViewById<TextView>(R.id.tvConfirm).id -> {
                setCounsel()
            }
        }
    }

    private fun setCounsel() {
        // Consent is sent as "Y" or "N". The fields are read as typed, without trimming, and the
        // request is sent whatever they contain.
        val consentFlag = if (findViewById<CheckBox>(R.id.cbPersonalAgree).isChecked) "Y" else "N"
        val name = findViewById<EditText>(R.id.etManager).text.toString()
        val telNumber = findViewById<EditText>(R.id.etPhone).text.toString()
        val content = findViewById<EditText>(R.id.etContent).text.toString()
        val email = findViewById<EditText>(R.id.etEmail).text.toString()

        // The category constant is the only request value that differs from ContactUsActivity.
        NetworkApi.INSTANCE.requestSetCounsel(SetCounselRequest(name, telNumber, content, email, Constants.Message.KEY_CS_CATE_BULK_PURCHASE, consentFlag), object : Callback<SetCounselResponse> {
            override fun onFailure(call: Call<SetCounselResponse>, t: Throwable) {
                showAlert()
            }

            override fun onResponse(call: Call<SetCounselResponse>, response: Response<SetCounselResponse>) {
                // Retrofit gives a null body for unsuccessful HTTP responses, so in that case no
                // dialog appears.
                response.body()?.let {
                    if (it.result_code == 200) {
                        // The dialog shows the server's own success message. finish runs only on
                        // the positive button.
                        AlertDialog(this@BulkPurchaseInquiryActivity, it.result_msg, object : AlertDialog.IAlertClickListener {
                            override fun onPositive() {
                                finish()
                            }

                            override fun onNegative() {}
                        }).show()
                    } else {
                        showAlert(it.result_msg)
                    }
                }
            }
        })
    }

    // Makes a fixed part near the end of the agreement text a link to the privacy terms page
    private fun setSpan() {
        // The span range counts back from the end. With 60 characters the link covers indices 33
        // to 47, 14 characters. The text must be at least 27 characters long, or the start index
        // goes negative.
        val content = findViewById<TextView>(R.id.tvPersonalAgree).text.toString()
        val span = SpannableStringBuilder(content)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens WebviewActivity titled as the personal terms page, with the URL stored
                // under "privacy_url".
                startActivity(android.content.Intent(this@BulkPurchaseInquiryActivity, WebviewActivity::class.java).putExtra("title", getString(R.string.title_terms_personal)).putExtra("url", GlobalData.getInstance().sphHelper.getString("privacy_url")))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // super keeps the default link styling, such as the underline; only the color is
                // replaced with a fixed blue.
                ds.color = Color.parseColor("#1a75eb")
            }
        }, findViewById<TextView>(R.id.tvPersonalAgree).length() - 27, findViewById<TextView>(R.id.tvPersonalAgree).length() - 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tvPersonalAgree).setText(span, TextView.BufferType.SPANNABLE)
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        findViewById<TextView>(R.id.tvPersonalAgree).movementMethod = LinkMovementMethod.getInstance()
    }
}
