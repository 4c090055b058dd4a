// Stand-in for IGAWorks AdBrix Remastered (com.igaworks.v2), which is not served: the members the app calls.
package com.igaworks.v2.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The attribution service on this device: the SDK keys, the install referrer (AbxReceiver) and the
 * events the app reports (deep-link opens, purchases) are kept in preferences and logged. A deferred
 * deep link is the "deeplink" parameter of the install referrer: it goes once to the app's listener,
 * as {"deeplink": uri}, when both the referrer and the listener are there.
 */
public final class AdBrixRm {
    static final String TAG = "AdBrixRm";
    private static final String PREFS = "abx_stand_in";
    private static Context appContext;
    private static DeferredDeeplinkListener deferredDeeplinkListener;

    private AdBrixRm() { }

    public interface DeferredDeeplinkListener {
        void onReceiveDeferredDeeplink(String deeplinkCmd);
    }

    /** The SDK's start (AbxActivityHelper.initializeSdk). */
    public static synchronized void init(Context context, String appKey, String secretKey) {
        appContext = context.getApplicationContext();
        prefs().edit().putString("app_key", appKey).putString("secret_key", secretKey).apply();
    }

    static SharedPreferences prefs() {
        if (appContext == null) {
            throw new IllegalStateException("AbxActivityHelper.initializeSdk() has not been called");
        }
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized void setDeferredDeeplinkListener(DeferredDeeplinkListener listener) {
        deferredDeeplinkListener = listener;
        deliverDeferredDeeplink();
    }

    /** The activity was opened by a deep link: the open is recorded. */
    public static void deeplinkEvent(Activity activity) {
        Uri data = activity.getIntent() == null ? null : activity.getIntent().getData();
        if (data == null) return;
        event("deeplink_open", data.toString());
    }

    static synchronized void installReferrer(Context context, String referrer) {
        if (appContext == null) appContext = context.getApplicationContext();
        prefs().edit().putString("install_referrer", referrer).apply();
        event("install_referrer", referrer);
        deliverDeferredDeeplink();
    }

    /** Records one event. */
    public static void event(String name, String value) {
        // Here an event only overwrites last_event and goes to the log; the AdBrix SDK instead
        // sends events on to its attribution servers.
        prefs().edit().putString("last_event", name + " " + value).apply();
        Log.i(TAG, name + ": " + value);
    }

    private static void deliverDeferredDeeplink() {
        if (appContext == null || deferredDeeplinkListener == null) return;
        SharedPreferences prefs = prefs();
        if (prefs.getBoolean("deferred_deeplink_sent", false)) return;
        String referrer = prefs.getString("install_referrer", null);
        if (referrer == null) return;
        String link = Uri.parse("?" + referrer).getQueryParameter("deeplink");
        if (link == null || link.isEmpty()) return;
        prefs.edit().putBoolean("deferred_deeplink_sent", true).apply();
        final DeferredDeeplinkListener listener = deferredDeeplinkListener;
        final String cmd;
        try {
            cmd = new JSONObject().put("deeplink", link).toString();
        } catch (JSONException e) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onReceiveDeferredDeeplink(cmd));
    }

    public enum Currency { KR_KRW, US_USD, JP_JPY }

    public enum CommercePaymentMethod { CreditCard, BankTransfer, MobilePayment }

    /** Attributes of an event or a product. */
    public static class AttrModel {
        final Map<String, Object> attrs = new LinkedHashMap<>();

        public AttrModel setAttrs(String key, Object value) {
            attrs.put(key, value);
            return this;
        }

        @Override
        public String toString() {
            return attrs.toString();
        }
    }

    public static class CommerceProductModel {
        String productId;
        String productName;
        double price;
        int quantity;
        Currency currency;
        AttrModel attrModel;

        public CommerceProductModel setProductID(String productId) {
            this.productId = productId;
            return this;
        }

        public CommerceProductModel setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public CommerceProductModel setPrice(double price) {
            this.price = price;
            return this;
        }

        public CommerceProductModel setQuantity(int quantity) {
            this.quantity = quantity;
            return this;
        }

        public CommerceProductModel setCurrency(Currency currency) {
            this.currency = currency;
            return this;
        }

        public CommerceProductModel setAttrModel(AttrModel attrModel) {
            this.attrModel = attrModel;
            return this;
        }

        @Override
        public String toString() {
            return productId + " " + productName + " " + price + "x" + quantity + " " + currency + " " + attrModel;
        }
    }

    public static class CommonProperties {
        public static class Purchase {
            AttrModel attrModel;

            public Purchase setAttrModel(AttrModel attrModel) {
                this.attrModel = attrModel;
                return this;
            }

            @Override
            public String toString() {
                return String.valueOf(attrModel);
            }
        }
    }
}
