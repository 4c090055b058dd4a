/*
 * Runs the app's startup sequence before the main screen opens. onCreate shows a cached,
 * date-scheduled splash image and applies any saved development server URL, then a chain of
 * network calls begins: version check, FCM token check, banner info, categories, and finally
 * goMain, which queues the main screen plus any deep-link target. Each step starts the next from
 * its own callback, so the order is fixed. After the version check, most failures still reach
 * goMain, while every alert from showAlertDialog closes the whole task when dismissed. Server
 * settings are written to SharedPrefHelper and GlobalData, and a fresh splash schedule is fetched
 * for the next launch.
 */
package com.talverex.salepoison.version2.activity

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AlertDialog as AppCompatAlertDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.talverex.salepoison.R
import com.talverex.salepoison.activity.MainActivity
import com.talverex.salepoison.activity.MyListActivity
import com.talverex.salepoison.activity.ProductViewActivity
import com.talverex.salepoison.exhibition.ExhibitionDetailActivity
import com.talverex.salepoison.exhibition.GsonHelper
import com.talverex.salepoison.cache.CacheCleaner
import com.talverex.salepoison.helper.SharedPrefHelper
import com.talverex.salepoison.network.ApiClient
import com.talverex.salepoison.util.DeviceInfo
import com.talverex.salepoison.util.LinkOpener
import com.talverex.salepoison.version2.GlobalData
import com.talverex.salepoison.version2.dialog.AlertDialog
import com.talverex.salepoison.version2.dialog.ConfirmDialog
import com.talverex.salepoison.version2.helper.ImageCacheHelper
import com.talverex.salepoison.version2.helper.NetworkApi
import com.talverex.salepoison.version2.message.BannerInfoRequest
import com.talverex.salepoison.version2.message.BannerInfoResponse
import com.talverex.salepoison.version2.message.CheckAppRequest
import com.talverex.salepoison.version2.message.CheckAppResponse
import com.talverex.salepoison.version2.message.CheckGcmRequest
import com.talverex.salepoison.version2.message.CheckGcmResponse
import com.talverex.salepoison.version2.message.GetCategoryRequest
import com.talverex.salepoison.version2.message.GetCategoryResponse
import com.talverex.salepoison.version2.message.OutLinkMessage
import com.talverex.salepoison.version2.message.SplashRequest
import com.talverex.salepoison.version2.message.SplashResponse
import com.talverex.salepoison.version2.message.VersionInfoRequest
import com.talverex.salepoison.version2.message.VersionInfoResponse
import com.talverex.salepoison.version2.service.FcmService
import com.talverex.salepoison.version2.util.Constants
import com.talverex.salepoison.version2.util.DLog
import com.talverex.salepoison.version2.util.FcmUtil
import com.talverex.salepoison.version2.util.NumberUtil
import com.loopj.android.http.BlackholeHttpResponseHandler
import com.loopj.android.http.RequestParams
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class SplashActivity : AppCompatActivity() {

    private val tag = javaClass.simpleName
    /**
     * Preference wrapper taken from the GlobalData singleton on first use; every setting saved by
     * this screen goes through it.
     */
    private val sphHelper: SharedPrefHelper by lazy { GlobalData.getInstance().sphHelper }
    /**
     * Parses splash schedule times in the device's default time zone; created once and reused by
     * parseDateMillis.
     */
    private val simpleDateFormat: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREAN) }
    /**
     * Built only by prepareDevListDialog. Whether it is initialized also works as a flag: once it
     * is, showDevListDialog does nothing and goMain stops navigation.
     */
    private lateinit var devListDialog: AppCompatAlertDialog
    /**
     * Its pending callbacks are cleared when the server list dialog opens.
     */
    private val handler = Handler()
    /**
     * Created lazily by showProgressDialog while startup waits for the FCM token listener.
     */
    lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the launcher starts this activity on top of a task that already exists, it closes
        // at once, so the open task is shown instead of running startup a second time.
        if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
            finish()
            return
        }

        setContentView(R.layout.activity_splash)
        // Must run after setContentView because the image is loaded into ivBackground from the
        // layout.
        checkSplashImageSchedule()
        checkFlavor()
    }

    private fun checkFlavor() {
        // A development server URL saved from the server list dialog replaces the base URL before
        // any request is sent. An empty string keeps the default.
        sphHelper.getString("devServerUrl").takeIf { it.isNotEmpty() }?.let { NetworkApi.INSTANCE.changeBaseUrl(it) }
        getVersionInfo()
    }

    private fun checkSplashImageSchedule() {
        // The JSON is written by getSplashImage on an earlier launch, so a first launch returns
        // here without loading an image.
        val splashImageResponseStr = sphHelper.getString("splashImageInfo", null) ?: return

        val splashResponse = GsonHelper.getsInstance()
            .parseJsonMessage(splashImageResponseStr, SplashResponse::class.java)

        val contentArray = splashResponse.content
        // An empty list ends here. A null list also ends, because firstOrNull on null gives null
        // and the elvis return below runs.
        if (contentArray?.isEmpty() == true) return

        val now = System.currentTimeMillis()
        // Picks the first entry whose window includes now, with both ends inclusive. A parse
        // failure gives 0, so an unparsable start date counts as already started. An unparsable
        // end date makes now > 0 true, so that entry is skipped.
        val scheduledSplashData = contentArray?.firstOrNull {
            val startDate = parseDateMillis(it.start_date)
            val endDate = parseDateMillis(it.end_date)
            if (startDate > now || now > endDate) {
                false
            } else {
                true
            }
        } ?: return

        loadSplashImage(scheduledSplashData.image)
    }

    private fun prepareDevListDialog() {
        val devServerList = resources.getStringArray(R.array.devServerList)
        // Position of the current base URL; stays at the list size when it is not in the list
        var selectedItem = 0
        for (server in devServerList) {
            if (server == Constants.URL.BASE) break
            selectedItem++
        }
        val builder = AppCompatAlertDialog.Builder(this)
        builder.setTitle(getString(R.string.title_server_list))
        builder.setCancelable(false)
        // Choosing a server stores it and recreates the activity. onCreate then runs again, and
        // checkFlavor applies the new URL before the version request is sent.
        builder.setSingleChoiceItems(devServerList, selectedItem) { dialog, which ->
            sphHelper.put("devServerUrl", devServerList[which])
            dialog.dismiss()
            recreate()
        }
        devListDialog = builder.create()
    }

    private fun showDevListDialog() {
        // Clears anything pending on this activity's handler field before the dialog takes over.
        handler.removeCallbacksAndMessages(null)
        // Only the first call builds and shows the dialog; later calls, such as repeated taps on
        // the icon, do nothing.
        if (!::devListDialog.isInitialized) {
            prepareDevListDialog()
            devListDialog.show()
        }
    }

    private fun initServerUrl() {
        val serverUrl = sphHelper.getString("devServerUrl")
        // With no saved development server, the list opens straight away. With one saved, the
        // ivDevServerList icon is shown, and tapping it opens the list.
        if (serverUrl.isNullOrEmpty()) {
            showDevListDialog()
        } else {
            val imageView = findViewById<ImageView>(R.id.ivDevServerList)
            imageView.visibility = View.VISIBLE
            imageView.setOnClickListener { showDevListDialog() }
        }
    }

    private fun loadSplashImage(splashImageUrl: String?) {
        DLog.d(tag, "loadSplashImage... saved splash image url : $splashImageUrl")

        // These defaults apply to this RequestManager: no memory cache. The options applied further
        // down add DATA disk caching and the placeholder.
        with(Glide.with(this)) {
            setDefaultRequestOptions(
                RequestOptions()
                    .skipMemoryCache(true)
            )
            // Both listener methods return false, so Glide still sets the drawable on success and
            // handles failure itself. The listener only logs failures.
            load(splashImageUrl).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    DLog.e(javaClass.simpleName, "onLoadFailed / isFirstResource : $isFirstResource")
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            }).apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.img_splash)
            ).into(findViewById(R.id.ivBackground))
        }
    }

    fun getVersionInfo() {
        val request = VersionInfoRequest()
        NetworkApi.INSTANCE.requestVersionInfo(request, object : Callback<VersionInfoResponse> {
            override fun onResponse(call: Call<VersionInfoResponse>, response: Response<VersionInfoResponse>) {
                // Only an HTTP success with resultCode 200 continues. version_update 0 goes
                // straight to the FCM step. 1 shows the confirm dialog, whose negative button also
                // continues. Any other value shows an alert whose button opens the store.
                if (response.isSuccessful && response.body()?.resultCode == 200) {
                    response.body()?.let { message ->
                        saveAppInfo(message)

                        when (message.version_update) {
                            0 -> {
                                getFcmKey()
                            }
                            1 -> {
                                showConfirmDialog(message.msg)
                            }
                            else -> {
                                showAlertDialog(message.msg, true)
                            }
                        }
                    }

                    return
                }

                val devServerList = resources.getStringArray(R.array.devServerList)
                val message = response.body()?.msg
                // A failed or non-200 response shows the server's msg, or the inspection text when
                // msg is empty. Either alert closes the app when dismissed.
                if (message.isNullOrEmpty()) {
                    showAlertDialog(getString(R.string.msg_server_inspection))
                } else {
                    showAlertDialog(response.body()?.msg)
                }
            }

            override fun onFailure(call: Call<VersionInfoResponse>, t: Throwable) {
                // A transport failure also ends startup through an alert.
                showAlertDialog(getString(R.string.msg_network_error))
            }
        })
    }

    private fun saveAppInfo(message: VersionInfoResponse) {
        DLog.i(message.javaClass.simpleName, "message : $message")

        sphHelper.apply {
            put("shop_kakao", message.shop_kakao)
            put("shop_info", message.shop_info)
            put("shop_url", message.shop_url)
            put("cart_url", message.cart_url)
            put("shop_vtype", message.shop_vtype)
            put("version_code", message.version_code)
            put("version_name", message.version_name)
            put("shop_agree", message.shop_agree)
            put("shop_personal", message.shop_personal)
            put("shop_company", message.shop_company)
            put("jasonpay_shop_url", message.jasonpay_shop_url)
            put("cf_ship_today", message.cf_ship_today)
            put("cf_ship_tomorrow", message.cf_ship_tomorrow)
            put("rcnt", message.rcnt)
            // Blank or null titles are stored as "" here. The two shipping titles below fall back
            // to string resources instead.
            GlobalData.getInstance().setXpriceTitle( if (message.cf_xprice_title.isNullOrBlank()) "" else message.cf_xprice_title)
            put("cf_oprice_title", if (message.cf_oprice_title.isNullOrBlank()) "" else message.cf_oprice_title)
            put("cf_ship_today_title", if (message.cf_ship_today_title.isNullOrBlank()) getString(R.string.msg_today_delivery_description) else message.cf_ship_today_title)
            put("cf_ship_tomorrow_title", if (message.cf_ship_tomorrow_title.isNullOrBlank()) getString(R.string.msg_tomorrow_delivery_description) else message.cf_ship_tomorrow_title)
            put("cf_ship_today_ddln_image", message.cf_ship_today_ddln_image)
            put("cf_interestfree_image", if (message.cf_interestfree_image.isNullOrBlank()) "" else message.cf_interestfree_image)
            // Each auto play setting is stored as a Boolean, true only when the server value
            // equals VOD_AUTO_PLAY_ON.
            put("autoPlaySettingAdmin", message.cf_vod_auto_play_yn == Constants.Message.VOD_AUTO_PLAY_ON)
            put("autoPlayListSettingAdmin", message.cf_vod_glst_auto_play_yn == Constants.Message.VOD_AUTO_PLAY_ON)
            put("autoPlayProductSettingAdmin", message.cf_vod_gdtl_auto_play_yn == Constants.Message.VOD_AUTO_PLAY_ON)
            put("autoPlayReviewSettingAdmin", message.cf_vod_rvew_auto_play_yn == Constants.Message.VOD_AUTO_PLAY_ON)
            put("autoPlayLiveListSettingAdmin", message.cf_psbr_list_auto_play_yn == Constants.Message.VOD_AUTO_PLAY_ON)
            put("autoPlayLiveSettingAdmin", message.cf_psbr_dtl_auto_play_yn == Constants.Message.VOD_AUTO_PLAY_ON)
            put("mainGridSetting", message.cf_main_twcl_dspl_yn)
            put("shortcut_view_type", message.shortCut.point)
            put("shortcut_type", message.shortCut.type)
            put("shortcut_next_days", message.shortCut.days)

            // Link URLs are updated only when links is present; otherwise the values saved earlier
            // stay.
            message.links?.let { link ->
                put("terms_url", link.terms_url)
                put("privacy_url", link.privacy_url)
                put("prmt_url", link.prmt_url)
                put("biz_url", link.biz_url)
            }

            // These comparisons read the values saved on the previous launch, so they must run
            // before the puts below overwrite them. If they were moved after the puts, every check
            // would compare equal and the caches would never be cleared.
            val todayShipChanged = sphHelper.getBoolean("is_shiptoday") != message.is_shiptoday
                    || sphHelper.getBoolean("is_shiptomorrow") != message.is_shiptomorrow
            val promotionChanged = GlobalData.getInstance().sphHelper.getBoolean("is_promotion") !=
                    message.is_promotion
            val isNewFreeGift = GlobalData.getInstance().sphHelper.getBoolean("cf_gift_menu_dspl_yn") != message.cf_gift_menu_dspl_yn
            // True when the gift menu is shown and its name differs from the saved one; otherwise
            // it falls back to whether the display flag changed. Example: saved flag true with
            // name "A", new flag true with name "B" gives true. A new flag of false gives true
            // only because the flag went from true to false.
            val isNewFreeGiftName = if (message.cf_gift_menu_dspl_yn && message.cf_gift_menu_nm != GlobalData.getInstance().sphHelper.getString("cf_gift_menu_nm", "")) true else isNewFreeGift

            put("is_shiptoday", message.is_shiptoday)
            put("is_shiptomorrow", message.is_shiptomorrow)
            put("is_promotion", message.is_promotion)
            put("cf_gift_menu_dspl_yn", message.cf_gift_menu_dspl_yn)
            put("cf_gift_menu_nm", message.cf_gift_menu_nm)

            GlobalData.getInstance().setTodayShipStatus(message.is_shiptoday, message.is_shiptomorrow)

            // A change in shipping, promotion or gift menu state clears the memory, disk and temp
            // caches through CacheCleaner.
            if (todayShipChanged || promotionChanged|| isNewFreeGiftName) {
                CacheCleaner.clearMemory()
                CacheCleaner.clearDisk()
                CacheCleaner.clearTemp()
            }

            put("cf_consumer_satisfaction", if (message.cf_consumer_satisfaction.isNullOrBlank()) "" else message.cf_consumer_satisfaction)
        }
    }

    private fun getFcmKey() {
        val pid = GlobalData.getInstance().pid
        // An empty pid shows a non-cancelable progress dialog and relies only on the token
        // listener below to continue. A present pid is checked with the server first.
        if (pid.isNullOrEmpty()) {
            showProgressDialog()
        } else {
            requestCheckGCM()
        }

        // The listener continues startup when pid is empty or when requestCheckGCM reloads the
        // token. Success moves on to banners; failure shows the network alert, which closes the
        // app.
        FcmService.setOnFcmTokenListener(object : FcmService.Companion.OnFcmTokenListener {
            override fun onReceiveToken(isSuccess: Boolean) {
                dismissProgressDialog()
                if (isSuccess) {
                    getBannerInfo()
                } else {
                    showAlertDialog(getString(R.string.msg_network_error))
                }
            }
        })
    }

    private fun getBannerInfo() {
        val request = BannerInfoRequest("start")
        NetworkApi.INSTANCE.requestBannerInfo(request, object : Callback<BannerInfoResponse> {
            override fun onFailure(call: Call<BannerInfoResponse>, t: Throwable) {
                // A banner failure does not stop startup; categories are loaded without a banner.
                DLog.e(javaClass.simpleName, "Get bannerInfo failed!")
                getCategory()
            }

            override fun onResponse(call: Call<BannerInfoResponse>, response: Response<BannerInfoResponse>) {
                DLog.d(javaClass.simpleName, "BannerMessage : ${response.body()}")

                response.body()?.let {
                    // Interval and auto flag are saved from every response body, even when the
                    // popup itself is skipped below.
                    GlobalData.getInstance().sphHelper.put("popupStartInterval", it.interval)
                    GlobalData.getInstance().sphHelper.put("popupStartIsAuto", it.is_auto)
                }

                // If the popupBannerStart timestamp falls on today, the banner is not passed on,
                // and goMain receives null.
                if (DateUtils.isToday(sphHelper.getLong("popupBannerStart"))) {
                    DLog.d(javaClass.simpleName, "Skip get bannerInfo")
                    getCategory()
                } else {
                    getCategory(response.body())
                }
            }
        })
    }

    /**
     * Sends uid, mid and pid on a separate thread and discards the response; nothing waits for it.
     */
    private fun requestCheckPid() {
        val params = RequestParams().apply {
            put("uid", GlobalData.getInstance().uid)
            put("mid", sphHelper.getString("mid", ""))
            put("pid", GlobalData.getInstance().pid)
        }

        Thread {
            ApiClient.post("/api/check_pid.php", params, BlackholeHttpResponseHandler())
        }.start()
    }

    private fun requestCheckGCM() {
        val request = CheckGcmRequest(
            GlobalData.getInstance().pid,
            sphHelper.getString("mid", ""),
            GlobalData.getInstance().uid
        )

        NetworkApi.INSTANCE.requestCheckGcm(request, object : Callback<CheckGcmResponse> {
            override fun onFailure(call: Call<CheckGcmResponse>, t: Throwable) {
                DLog.e(tag, "SplashActivity check_gcm 응답 실패")
                showAlertDialog(getString(R.string.msg_network_error))
            }

            override fun onResponse(call: Call<CheckGcmResponse>, response: Response<CheckGcmResponse>) {
                DLog.d(tag, "SplashActivity requestCheckGCMc response")

                // A non-2xx or empty response shows the error alert. A result_code other than 200
                // reloads the token, and startup then continues only through the token listener.
                if (response.isSuccessful && response.body() != null) {
                    val message = response.body()
                    if (message == null || message.result_code != 200) {
                        DLog.w(tag, "SplashActivity FCM invalid... token force reload!!")
                        FcmUtil.reloadToken()
                    } else {
                        DLog.i(tag, "SplashActivity FCM token valid!! pid = ${GlobalData.getInstance().pid}")
                        // The pid report and the banner request run side by side; only the banner
                        // chain leads on to goMain.
                        requestCheckPid()
                        getBannerInfo()
                    }
                } else {
                    // With no argument, the alert shows the default response error text.
                    showAlertDialog()
                }
            }
        })
    }

    private fun showProgressDialog() {
        // Created once and reused. It is not cancelable, so it stays until the token listener
        // dismisses it.
        if (!::progressDialog.isInitialized) {
            progressDialog = ProgressDialog(this)
            progressDialog.setMessage(getString(R.string.msg_wait))
            progressDialog.setCancelable(false)
            progressDialog.isIndeterminate = true
            progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Horizontal)
        }

        if (!progressDialog.isShowing) {
            progressDialog.show()
        }
    }

    /**
     * Does nothing if the dialog was never created, as happens when pid was present.
     */
    private fun dismissProgressDialog() {
        if (::progressDialog.isInitialized) {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }

    /**
     * The banner is passed through unchanged. A failure and every response, even one without
     * result_code 200, end in goMain, so categories never block startup.
     */
    private fun getCategory(message: BannerInfoResponse? = null) {
        val callback = object : Callback<GetCategoryResponse> {
            override fun onFailure(call: Call<GetCategoryResponse>, t: Throwable) {
                DLog.e(javaClass.simpleName, "onFailure +  #0: $call")
                goMain(message)
            }

            override fun onResponse(call: Call<GetCategoryResponse>, response: Response<GetCategoryResponse>) {
                DLog.i(javaClass.simpleName, "onSuccess + : $response")

                response.body()?.let {
                    if (it.result_code == 200) {
                        DLog.d(javaClass.simpleName, "categoryArray : ${it.category_array}")

                        // The GlobalData category list is replaced only on result_code 200, and
                        // the gift themes only when they are also present.
                        GlobalData.getInstance().alCategoryArrayModel = it.category_array
                        it.gift_tema?.let { themes ->
                            GlobalData.getInstance().alGiftThemeListModel = themes
                        }
                    }
                }

                goMain(message)
            }
        }

        NetworkApi.INSTANCE.requestCategoryHeader(GetCategoryRequest(""), callback)
    }

    private fun goMain(message: BannerInfoResponse? = null) {
        // Once the server list dialog has been built, navigation stops here, and the server choice
        // with its recreate decides what happens next.
        if (::devListDialog.isInitialized) return

        // Refreshes the saved splash schedule for the next launch; its result is not awaited.
        getSplashImage()

        // MainActivity is always first in the array, so it sits below any deep-link screen started
        // with it.
        val intents = arrayListOf(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        try {
            // The checks below pick the first matching target in this order: product idx, then
            // special_idx, then promotion_idx, then po_type, sort or atype values on the main
            // intent.
            val outLinkMessage = intent?.getSerializableExtra("outLinkMessage")
            if (outLinkMessage != null) {
                val outMessage = outLinkMessage as OutLinkMessage
                // Example: idx 5 opens ProductViewActivity for item 5 above MainActivity.
                // from_noti is true only when outLinkType is 0.
                if (outMessage.idx > 0) {
                    intents += Intent(this, ProductViewActivity::class.java).apply {
                        putExtra("idx", outMessage.idx)
                        putExtra("key", outMessage.key)
                        putExtra("from_noti", outMessage.outLinkType == 0)
                    }
                } else if (NumberUtil.parseInt(outMessage.special_idx, 0) > 0) {
                    intents += Intent(this, ExhibitionDetailActivity::class.java).apply {
                        putExtra("special_idx", outMessage.special_idx)
                        putExtra("idx", outMessage.idx)
                        putExtra("key", outMessage.key)
                        putExtra("from_noti", outMessage.outLinkType == 0)
                    }
                } else if (outMessage.promotion_idx > 0) {
                    if (!outMessage.po_type.isNullOrEmpty()) {
                        intents[0].putExtra("type", outMessage.po_type)
                    }
                    // Example: promotion_idx 12 loads the saved prmt_url followed by
                    // "?item_idx=12". A non-empty po_type is also put on MainActivity.
                    intents += Intent(this, WebViewActivity::class.java).apply {
                        val promotionUrl = GlobalData.getInstance().sphHelper.getString("prmt_url")
                        putExtra("loadUrl", "$promotionUrl?item_idx=${outMessage.promotion_idx}")
                        putExtra("titleBarMessage", getString(R.string.msg_event_title))
                    }
                } else {
                    // These types only set "type" on MainActivity; "5" also adds cate, and "9"
                    // adds cate and sort.
                    if (outMessage.po_type in listOf("3", "2", "4", "7", "6")) {
                        intents[0].putExtra("type", outMessage.po_type)
                    } else if (outMessage.po_type == "5") {
                        intents[0].apply {
                            putExtra("type", outMessage.po_type)
                            putExtra("cate", outMessage.cate)
                        }
                    } else if (outMessage.po_type == "9") {
                        intents[0].apply {
                            putExtra("type", outMessage.po_type)
                            putExtra("cate", outMessage.cate)
                            putExtra("sort", outMessage.sort)
                        }
                    } else if (outMessage.po_type.isNullOrEmpty() && !outMessage.sort.isNullOrEmpty()) {
                        intents[0].apply {
                            putExtra("type", "9")
                            putExtra("sort", outMessage.sort)
                        }
                    } else if (!outMessage.atype.isNullOrEmpty()) {
                        when (outMessage.atype) {
                            "cart" -> {
                                intents += Intent(this, MyListActivity::class.java)
                                    .putExtra("position", 1)
                            }
                            "order" -> {
                                intents += Intent(this, MyListActivity::class.java)
                                    .putExtra("className", if (Build.BRAND == "lge" && Build.VERSION.SDK_INT == Build.VERSION_CODES.O) "MAIN" else null)
                                    .putExtra("position", 0)
                            }
                        }
                    }
                }

                // The link's fields go to requestCheckApp. Without a link, the default message is
                // used.
                requestCheckApp(outMessage)
            } else {
                // The banner is null when it was skipped today or could not be loaded.
                intents[0].putExtra("banner", message)
                requestCheckApp()
            }
        } catch (e: Exception) {
            DLog.w(tag, "gomain e = $e")
        }

        // After 700 ms, startActivities puts the last intent on top, and this screen finishes.
        // This post uses a new Handler, not the handler field, so clearing that field's callbacks
        // leaves it pending.
        Handler().postDelayed({
            startActivities(intents.toTypedArray())
            finish()
        }, 700L)
    }

    private fun getSplashImage() {
        val request = SplashRequest(1)
        NetworkApi.INSTANCE.requestSplashInfo(request, object : Callback<SplashResponse> {
            override fun onFailure(call: Call<SplashResponse>, t: Throwable) {
                DLog.e(tag, "Get splashImageInfo failed!")
            }

            override fun onResponse(call: Call<SplashResponse>, response: Response<SplashResponse>) {
                DLog.d(tag, "SplashResponse : ${response.body()}")
                response.body()?.let {
                    // Stores the whole response as JSON for checkSplashImageSchedule on the next
                    // launch, even when content is empty.
                    sphHelper.put("splashImageInfo", GsonHelper.getsInstance().createJsonMessage(it))

                    val content = it.content
                    if (content?.isNotEmpty() == true) {
                        // ImageCacheHelper gets the content list only when it has entries.
                        ImageCacheHelper(this@SplashActivity).execute(it.content)
                    }
                }
            }
        })
    }

    /**
     * The default OutLinkMessage(-1, 0) is used when no link was received. Its mode, gubun, post
     * and code are sent along with the device service, maker, model and version.
     */
    private fun requestCheckApp(outLinkMessage: OutLinkMessage? = OutLinkMessage(-1, 0)) {
        val request = CheckAppRequest(
            DeviceInfo.getService(this),
            DeviceInfo.getMaker(),
            DeviceInfo.getModel(),
            DeviceInfo.getVersion(),
            outLinkMessage?.mode,
            outLinkMessage?.gubun,
            outLinkMessage?.post,
            outLinkMessage?.code
        )

        NetworkApi.INSTANCE.requestCheckApp(request, object : Callback<CheckAppResponse> {
            // The result is only logged; navigation does not wait for it.
            override fun onFailure(call: Call<CheckAppResponse>, t: Throwable) {
                DLog.e(tag, "CheckAppResponse failed!")
            }

            override fun onResponse(call: Call<CheckAppResponse>, response: Response<CheckAppResponse>) {
                DLog.d(tag, "CheckAppResponse : ${response.body()}")
            }
        })
    }

    private fun showAlertDialog(message: String? = getString(R.string.msg_response_error), goMarket: Boolean = false) {
        // A null or empty message falls back to the forced update text, not the default response
        // error.
        val alertMessage = if (message.isNullOrEmpty()) getString(R.string.msg_force_update) else message
        val dialog = AlertDialog(this, alertMessage, object : AlertDialog.IAlertClickListener {
            override fun onPositive() {
                // goMarket is true only in getVersionInfo's branch for version_update values other
                // than 0 and 1.
                if (goMarket) LinkOpener.openMarket(this@SplashActivity, "")
            }

            override fun onNegative() {}
        })

        if (!isFinishing) dialog.show()
        // Whenever the dialog is dismissed, finishAffinity closes every activity in the task, so
        // each alert ends the app.
        dialog.setOnDismissListener { finishAffinity() }
    }

    private fun showConfirmDialog(message: String?) {
        val confirmMsg = if (message.isNullOrEmpty()) getString(R.string.msg_option_update) else message
        val dialog = ConfirmDialog(this, confirmMsg, object : ConfirmDialog.IConfirmClickListener {
            override fun onNegative() {
                // Declining the update continues startup just as version_update 0 does.
                getFcmKey()
            }

            override fun onPositive() {
                // Accepting opens the store and closes the task without finishing startup.
                LinkOpener.openMarket(this@SplashActivity, "")
                finishAffinity()
            }
        })
        dialog.show()
    }

    /**
     * Returns epoch milliseconds, or 0 when the text does not match the pattern.
     * checkSplashImageSchedule relies on that 0 to accept an unparsable start and reject an
     * unparsable end.
     */
    private fun parseDateMillis(date: String) : Long {
        return try {
            simpleDateFormat.parse(date).time
        } catch (e: ParseException) {
            e.printStackTrace()
            0L
        }
    }
}
