/*
 * Runs an order and checkout flow inside a WebView. The launching intent supplies the start URL
 * and title, and the first page is requested with app identification headers. OrderWebViewClient
 * sets the title bar for order steps and passes non-web schemes to external apps or store pages.
 * Page scripts reach the activity through NativeBridge to close the screen, report purchase totals
 * to two analytics libraries, open a contact picker or show order history; a picked contact comes
 * back through onActivityResult as a JavaScript call. Back presses are decided from the current
 * page URL, with the start url as the usual fallback.
 */
package com.talverex.salepoison.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.v2.abxExtensionApi.AbxCommon;
import com.igaworks.v2.core.AdBrixRm;
import com.talverex.salepoison.R;
import com.talverex.salepoison.BaseActivity2;
import com.talverex.salepoison.util.NetworkUtils;
import com.talverex.salepoison.util.AppInfo;
import com.talverex.salepoison.version2.dialog.AlertDialog;
import com.talverex.salepoison.version2.dialog.ConfirmDialog;
import com.talverex.salepoison.version2.util.Constants;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebviewOrderLinkActivity extends BaseActivity2 {

    /**
     * Start URL from the intent. It is also reloaded when a payment is cancelled or when back is
     * pressed on a page that no other rule matches.
     */
    private String url;
    private String title;
    /**
     * Stays null unless the start URL is neither an order form nor a gift order; back on the order
     * form then returns here instead of closing.
     */
    private String returnUrl;

    private TextView titleView;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Created in initView so onDestroy and onLoadResource can call isShowing without a null check;
     * showNetworkErrorDialog swaps in a dialog with button handlers.
     */
    private AlertDialog networkDialog;

    /**
     * Static, so one value is shared by every instance; shouldOverrideUrlLoading sets it just
     * before showCardAppInstallDialog, which uses it to pick the store link.
     */
    private static String paymentCardKey = "";

    /**
     * Created on the thread that builds the activity, the main thread, so the loading-dialog
     * timeout posted here runs on the UI thread; onPageFinished clears everything queued on it.
     */
    private Handler handler = new Handler();

    /**
     * Reads title, so loadData must have run first; an empty or null title falls back to the app
     * name.
     */
    private void initView() {

        setContentView(R.layout.activity_webview);

        titleView = findViewById(R.id.title_tv);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(R.string.app_name);
        }

        webView = findViewById(R.id.web_view);
        // The same stateless bridge is registered under two names, so page scripts may call either
        // window.market or window.Native.
        webView.addJavascriptInterface(new NativeBridge(), "market");
        webView.addJavascriptInterface(new NativeBridge(), "Native");
        progressBar = findViewById(R.id.progress_bar);
        findViewById(R.id.prev_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        networkDialog = new AlertDialog(mContext, "알림", "네트워크 연결에 실패하였습니다.");

    }

    /**
     * Example: a start URL containing "giftyn=Y" replaces the title with the gift title and leaves
     * returnUrl null, while a plain product page URL becomes returnUrl.
     */
    private void loadData() {

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");

        if (url.contains("giftyn=Y")) {
            title = getResources().getString(R.string.msg_gift_title);
        }

        if (!url.contains("/order/form") && !url.contains("giftyn=Y")) {
            returnUrl = url;
        }

    }

    /**
     * JavaScript must be on for NativeBridge and for the page alerts routed to OrderChromeClient;
     * mixed content is blocked and third-party cookies are allowed on API 21 and above.
     */
    private void loadWebView() {
        webView.setWebViewClient(new OrderWebViewClient());
        webView.setWebChromeClient(new OrderChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        // Fixing text zoom at 100 keeps the page layout independent of the system font scale.
        webView.getSettings().setTextZoom(100);

        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        if (!TextUtils.isEmpty(url)) {
            // These headers go only with this first request; every later loadUrl call in this
            // class sends none.
            HashMap<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("app-name", getString(R.string.weblink_host));
            extraHeaders.put("app-version-code", String.valueOf(AppInfo.getVersionCode(this)));
            extraHeaders.put("app-version-name", AppInfo.getVersionName(this));
            webView.loadUrl(url, extraHeaders);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 1011) {
                if (data != null) {
                    Uri contactData = data.getData();
                    Cursor c = null;
                    try {
                        // The picker returned a phone data row, so column "data1" holds the number
                        // and "display_name" the contact name.
                        c = getContentResolver().query(contactData, null, null, null, null);
                        c.moveToFirst();
                        int phoneIndex = c.getColumnIndex("data1");
                        int nameIndex = c.getColumnIndex("display_name");

                        String number = c.getString(phoneIndex);
                        String name = c.getString(nameIndex);
                        // A contact saved without a name shows its number as the name; the name is
                        // blanked so the page gets only the phone.
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(number) && name.equals(number)) {
                            name = "";
                        }
                        if (!TextUtils.isEmpty(number)) {
                            // Example: "+82 10 1234 5678" becomes "0 10 1234 5678" here and
                            // "01012345678" after the spaces are removed below.
                            if (number.startsWith("+82")) {
                                number = number.replace("+82", "0");
                            }
                        }
                        number = number.replaceAll(" ", "");
                        JSONObject contact = new JSONObject();
                        contact.put("name", name);
                        contact.put("phone", number);
                        sendContactInfo(contact.toString());

                    } catch (Exception e) {
                        // Any failure while reading the row is only logged, and no contact is
                        // pushed to the page.
                        e.printStackTrace();
                    }
                    // The cursor is closed after the try block, on both the success and the
                    // failure path.
                    if (c != null) {
                        c.close();
                    }
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        if (webView.getUrl().contains("/ok") || webView.getUrl().contains("/payok")) {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (webView.getUrl().contains("/order/form") || url.equals(webView.getUrl())) {
            // Only when the title still shows the order-form or gift title is returnUrl used; any
            // other title closes the screen through the base class.
            if (titleView.getText().equals("주문서 작성") || titleView.getText().equals(getResources().getString(R.string.msg_gift_title))) {
                if (returnUrl != null && !returnUrl.isEmpty()) {
                    // The title is restored to match returnUrl, because the loadUrl below skips
                    // shouldOverrideUrlLoading, which would otherwise set it.
                    if (returnUrl.contains("giftyn=Y")) {
                        titleView.setText(getResources().getString(R.string.msg_gift_title));
                    } else if (returnUrl.contains("/order/form")) {
                        titleView.setText("주문서 작성");
                    }
                    webView.loadUrl(returnUrl);
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else if (webView.getUrl().contains("inicis.com") || webView.getUrl().contains("mobilians.co.kr")) {
            androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
            alertDialog.setTitle("결제 취소 확인");
            alertDialog.setMessage("정말로 결제를 취소하시겠습니까?");
            alertDialog.setPositiveButton("예", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming the cancel abandons the gateway page by reloading the start url;
                    // "no" just closes the dialog.
                    webView.loadUrl(url);
                }
            });
            alertDialog.setNegativeButton("아니오", null);
            alertDialog.show();
        } else if (webView.getUrl().contains("about:blank")) {
            goBackInWebView();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        loadData();
        initView();
        loadWebView();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage("로딩중입니다. \n잠시만 기다려주세요.");
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                return dialog;
        }

        return super.onCreateDialog(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, not the UI thread, which is
     * why paymentOKClosed posts its view work with runOnUiThread.
     */
    class NativeBridge {
        @JavascriptInterface
        public void basketClosed() {
            finish();
        }

        @JavascriptInterface
        public void onJsResponse(int code, String value) {

            Log.d("WebviewOrderActivity", "onJsResponse type = " + code + ", msg = " + value);

            if (code == Constants.Message.KEY_TYPE_SCRIPT_TOTAL_AMOUNT) {
                if (!TextUtils.isEmpty(value)) {
                    try {
                        JSONObject result = new JSONObject(value);
                        if (result.has("totalAmount")) {
                            double totalAmount = result.getDouble("totalAmount");

                            trackPurchase(result);
                            trackTotalAmount(totalAmount);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } else if (code == Constants.Message.KEY_TYPE_SCRIPT_GET_CONTACT) {
                startContactPicker();
            }
        }

        @JavascriptInterface
        public void paymentOKClosed(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                    titleView.setText("주문내역");
                    setResult(RESULT_OK);
                }
            });
        }
    }


    /**
     * Page alert and confirm calls are shown with the app's own dialogs; returning true tells the
     * WebView the app will resolve the JsResult, and the page script stays blocked until a button
     * does.
     */
    private class OrderChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            super.onJsAlert(view, url, message, result);
            new AlertDialog(view.getContext(), "알림", message, new AlertDialog.IAlertClickListener() {
                @Override
                public void onNegative() {
                    result.cancel();
                }

                @Override
                public void onPositive() {
                    result.confirm();
                }
            }).show();
            return true;
        }


        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

            new ConfirmDialog(view.getContext(), message, new ConfirmDialog.IConfirmClickListener() {
                @Override
                public void onNegative() {
                    result.cancel();
                }

                @Override
                public void onPositive() {
                    result.confirm();
                }
            }).show();

            return true;

        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            setProgress(progress * 1000);
            // WebView progress runs from 0 to 100 and is passed to the bar unchanged.
            progressBar.setProgress(progress);
        }

    }


    private class OrderWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                if (url.contains("daum")) {
                    view.loadUrl("about:blank");
                    if (!isFinishing()) {
                        // The current dialog is dismissed first so that showNetworkErrorDialog,
                        // which skips when one is showing, always builds and shows a new one.
                        if (networkDialog.isShowing()) {
                            networkDialog.dismiss();
                        }
                    }
                    showNetworkErrorDialog();
                }
            }
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Clears the loading dialog and every pending timeout on handler, including timeouts
            // posted by earlier page starts.
            removeDialog(0);
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!isFinishing()) {
                showDialog(0);
                // If the page never finishes, this removes the loading dialog after 10000 ms so
                // the screen does not stay blocked.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeDialog(0);
                    }
                }, 10000);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.contains("/cart")) {
                finish();
                return true;
            } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:") || url.startsWith("view://")) {
                if (url.startsWith("view://")) {
                    view.loadUrl(url.split("url=")[1]);
                    return true;
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("intent")) {
                    Intent intent;
                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        Log.i("URI_INTENT_SCHEME", "intent getScheme +++===>" + intent.getScheme());
                        Log.i("URI_INTENT_SCHEME", "intent getDataString +++===>" + intent.getDataString());
                    } catch (URISyntaxException e) {
                        Log.e("URI_INTENT_SCHEME_ERR", "Bad URI " + url + ":" + e.getMessage());
                        return false;
                    }

                    if (mContext.getPackageManager().resolveActivity(intent, 0) == null) {
                        String packagename = intent.getPackage();
                        if (packagename != null) {
                            Uri uri = Uri.parse("market://search?q=pname:" + packagename);
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            return true;
                        }
                    }

                    Uri uri = Uri.parse(intent.getDataString());

                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else if (url.contains("giftyn=Y")) {
                    titleView.setText(getResources().getString(R.string.msg_gift_title));
                } else if (url.contains("/order/form")) {
                    titleView.setText("주문서 작성");
                } else if (url.contains("/ok")) {
                    titleView.setText("주문완료");
                } else if (url.contains("/payok")) {
                    titleView.setText("결제완료");
                }
                return false;
            }

            Intent intent;

            try {
                Log.d("<INIPAYMOBILE>", "intent url : " + url);
                // Other schemes, such as card and payment app links, are parsed as intent URIs; a
                // URL that cannot be parsed is handed back to the WebView.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                Log.d("<INIPAYMOBILE>", "intent getDataString : " + intent.getDataString());
                Log.d("<INIPAYMOBILE>", "intent getPackage : " + intent.getPackage());
            } catch (URISyntaxException ex) {
                Log.e("<INIPAYMOBILE>", "URI syntax error : " + url + ":" + ex.getMessage());
                return false;
            }


            // A URI with no data cannot be opened, so it is swallowed and nothing loads.
            if (intent.getDataString() == null) return true;
            Uri uri = Uri.parse(intent.getDataString());

            // Only the data URI is kept; the rebuilt plain VIEW intent lets any installed app that
            // handles that scheme open it.
            intent = new Intent(Intent.ACTION_VIEW, uri);


            try {
                startActivity(intent);

                // After the card payment app opens, this screen closes.
                if (url.startsWith("ispmobile://")) {
                    finish();
                }
            } catch (ActivityNotFoundException ex) {

                Log.e("INIPAYMOBILE", "INIPAYMOBILE, ActivityNotFoundException INPUT >> " + url);
                Log.e("INIPAYMOBILE", "INIPAYMOBILE, uri.getScheme()" + intent.getDataString());
                if (url.startsWith("ispmobile://")) {
                    new ConfirmDialog(WebviewOrderLinkActivity.this, getString(R.string.msg_pay_card_app_not_installed), "취소", "설치", new ConfirmDialog.IConfirmClickListener() {
                        @Override
                        public void onNegative() {
                            new AlertDialog(WebviewOrderLinkActivity.this, getString(R.string.msg_pay_user_canceled)).show();

                        }

                        @Override
                        public void onPositive() {
                            webView.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
                        }
                    }).show();
                } else if (intent.getDataString().startsWith("hdcardappcardansimclick://")) {
                    paymentCardKey = "HYUNDAE";
                    showCardAppInstallDialog();
                } else if (intent.getDataString().startsWith("shinhan-sr-ansimclick://")) {
                    paymentCardKey = "SHINHAN";
                    showCardAppInstallDialog();
                } else if (intent.getDataString().startsWith("mpocket.online.ansimclick://")) {
                    paymentCardKey = "SAMSUNG";
                    showCardAppInstallDialog();
                } else if (intent.getDataString().startsWith("lottesmartpay://")) {
                    paymentCardKey = "LOTTE";
                    showCardAppInstallDialog();
                } else if (intent.getDataString().startsWith("lotteappcard://")) {
                    paymentCardKey = "LOTTEAPPCARD";
                    showCardAppInstallDialog();
                    // This branch returns false, leaving the URL to the WebView, while every other
                    // branch here returns true.
                    return false;
                } else if (intent.getDataString().startsWith("kb-acp://")) {
                    paymentCardKey = "KB";
                    showCardAppInstallDialog();
                } else if (intent.getDataString().startsWith("hanaansim://")) {
                    paymentCardKey = "HANASK";
                    showCardAppInstallDialog();
                } else if (intent.getDataString().startsWith("droidxantivirusweb")) {
                    Log.d("<INIPAYMOBILE>", "ActivityNotFoundException, droidxantivirusweb 문자열로 인입될시 마켓으로 이동되는 예외 처리: ");
                    Intent mIntent = new Intent(Intent.ACTION_VIEW);
                    mIntent.setData(Uri.parse("market://search?q=net.nshc.droidxantivirus"));
                    startActivity(mIntent);
                } else if (url.startsWith("intent://")) {

                    Log.d("<INIPAYMOBILE>", "Custom URL (intent://) 로 인입될시 마켓으로 이동되는 예외 처리: ");
                    try {
                        Intent excepIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        String packagename = excepIntent.getPackage();
                        Log.d("<INIPAYMOBILE>", "excepIntent getPackage : " + packagename);
                        Intent mIntent = new Intent(Intent.ACTION_VIEW);
                        mIntent.setData(Uri.parse("market://search?q=" + packagename));
                        startActivity(mIntent);
                    } catch (URISyntaxException e) {
                        Log.e("<INIPAYMOBILE>", "INTENT:// 인입될시 예외 처리  오류 : " + e);
                    }
                }
                // The URL was handled outside the WebView, so the WebView does not load it.
                return true;
            }
            return true;
        }

    }

    /**
     * Does nothing while the activity is finishing or a network dialog is already up, so at most
     * one of these dialogs is shown; both buttons go back through goBackInWebView.
     */
    private void showNetworkErrorDialog() {
        if (!isFinishing()) {
            if (!networkDialog.isShowing()) {
                networkDialog = new AlertDialog(mContext, "알림", "네트워크 연결에 실패하였습니다.", new AlertDialog.IAlertClickListener() {
                    @Override
                    public void onNegative() {
                        goBackInWebView();
                    }

                    @Override
                    public void onPositive() {
                        goBackInWebView();
                    }
                });
                networkDialog.show();
            }
        }
    }

    private void sendContactInfo(String contact) {
        // The contact JSON is put into the call as an object literal; for example
        // {"name":"","phone":"01012345678"} gives
        // javascript:CL_PAY.pushMessage({"name":"","phone":"01012345678"});.
        final String jsMessage = "javascript:CL_PAY.pushMessage(" + contact + ");";
        // Posting defers the load until the current result callback returns; this runs on the main
        // thread, so the post goes to the UI thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(jsMessage);
            }
        });
    }

    private void startContactPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Picking from phone rows rather than contacts returns a Uri for one number row, which
        // onActivityResult reads through the "data1" column.
        intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, 1011);
    }

    /**
     * paymentCardKey must already be set; it selects both the store link and the display name used
     * in the failure toast.
     */
    private void showCardAppInstallDialog() {
        final Hashtable cardName = new Hashtable();
        cardName.put("HYUNDAE", "현대 앱카드");
        cardName.put("SAMSUNG", "삼성 앱카드");
        cardName.put("LOTTE", "롯데 앱카드");
        cardName.put("SHINHAN", "신한 앱카드");
        cardName.put("KB", "국민 앱카드");
        cardName.put("HANASK", "하나SK 통합안심클릭");

        final Hashtable cardPackages = new Hashtable();
        cardPackages.put("HYUNDAE", "market://details?id=com.hyundaicard.appcard");
        cardPackages.put("SAMSUNG", "market://details?id=kr.co.samsungcard.mpocket");
        cardPackages.put("LOTTE", "market://details?id=com.lotte.lottesmartpay");
        cardPackages.put("LOTTEAPPCARD", "market://details?id=com.lcacApp");
        cardPackages.put("SHINHAN", "market://details?id=com.shcard.smartpay");
        cardPackages.put("KB", "market://details?id=com.kbcard.cxh.appcard");
        cardPackages.put("HANASK", "market://details?id=com.ilk.visa3d");

        new ConfirmDialog(WebviewOrderLinkActivity.this, getString(R.string.msg_pay_card_app_not_installed),
                "취소", "설치", new ConfirmDialog.IConfirmClickListener() {
            @Override
            public void onNegative() {
                // Declining the install shows a cancelled message, and either button then reloads
                // the start url, so the order starts again.
                new AlertDialog(WebviewOrderLinkActivity.this, getString(R.string.msg_pay_user_canceled),
                        new AlertDialog.IAlertClickListener() {
                            @Override
                            public void onNegative() {
                                webView.loadUrl(url);
                            }

                            @Override
                            public void onPositive() {
                                webView.loadUrl(url);
                            }
                        }).show();
            }

            @Override
            public void onPositive() {
                // The raw Hashtable needs a cast; the link opens the store page of the card app.
                Uri downPySUrl = Uri.parse((String) cardPackages.get(paymentCardKey));
                Intent downPySIntent = new Intent(Intent.ACTION_VIEW, downPySUrl);
                try {
                    startActivity(downPySIntent);
                } catch (ActivityNotFoundException e) {
                    // Shown when no app can open the store link.
                    Toast.makeText(WebviewOrderLinkActivity.this, cardName.get(paymentCardKey) + "설치 url이 올바르지 않습니다", Toast.LENGTH_SHORT).show();
                }
            }
        }).show();
    }

    /**
     * Online, this steps back one history entry. When history cannot go back, it calls the base
     * class's onBackPressed, not this class's override, so the URL rules there are not applied
     * again.
     */
    private void goBackInWebView() {
        // offline: step back past the about:blank page loaded in place of the failed one
        if (!NetworkUtils.isNetworkConnected(mContext) && webView.canGoBackOrForward(-2)) {
            webView.goBackOrForward(-2);
        } else if (NetworkUtils.isNetworkConnected(mContext) && webView.canGoBackOrForward(-1)) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends one purchase event through the AdBrix library, listing each entry of "list" as a
     * product priced in KRW. When "list" is missing, nothing is sent.
     */
    private void trackPurchase(JSONObject result) {

        double totalAmount = result.optDouble("totalAmount", 0);
        String orderId = result.optString("orderId");
        JSONArray list = result.optJSONArray("list");

        ArrayList<AdBrixRm.CommerceProductModel> products = new ArrayList<>();
        if (list == null) {
            return;
        }

        AdBrixRm.AttrModel purchaseAttrs = new AdBrixRm.AttrModel();
        purchaseAttrs.setAttrs("build_type", "release");
        AdBrixRm.CommonProperties.Purchase commonProperties = new AdBrixRm.CommonProperties.Purchase();
        commonProperties.setAttrModel(purchaseAttrs);

        for (int i = 0; i < list.length(); i++) {
            AdBrixRm.AttrModel productAttrs = new AdBrixRm.AttrModel();
            // Missing fields fall back to the opt defaults: an empty string for text, NaN for
            // price and 0 for quantity.
            productAttrs.setAttrs("delivery_charge", list.optJSONObject(i).optString("deliveryCharge"));
            productAttrs.setAttrs("build_type", "release");
            products.add(new AdBrixRm.CommerceProductModel()
                    .setProductID(list.optJSONObject(i).optString("productId"))
                    .setProductName(list.optJSONObject(i).optString("productName"))
                    .setPrice(list.optJSONObject(i).optDouble("price"))
                    .setQuantity(list.optJSONObject(i).optInt("quantity"))
                    .setCurrency(AdBrixRm.Currency.KR_KRW)
                    .setAttrModel(productAttrs));
        }

        // The two 0.0 arguments are passed as constants whatever the payload holds.
        AbxCommon.purchase(orderId,
                products,
                totalAmount,
                0.0,
                0.0,
                AdBrixRm.CommercePaymentMethod.MobilePayment,
                commonProperties);
    }

    private void trackTotalAmount(double totalAmount) {
        // Zero or negative totals are not logged; a total of 15000 logs "total_amount" with
        // currency KRW and value 15000.0 through the inherited Firebase Analytics instance.
        if (totalAmount > 0) {
            Bundle param = new Bundle();
            param.putString("currency", "KRW");
            param.putDouble("value", totalAmount);

            mFirebaseAnalytics.logEvent("total_amount", param);
        }
    }
}
