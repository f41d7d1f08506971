/*
 * Stand-in for the maker's FennoLor SDK (sign-in, billing, share, Facebook events; not served and
 * backed by the maker's servers). Init answers 10000 when appId and appKey are set, else -9999;
 * start and quickStart sign in this device's guest account; pay answers unpaid (9); prices come
 * from a small local catalog; everything else is logged under tag "FennoLorSDK". The listeners it
 * was handed are kept, so that a test can play the service's other answers.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.fennolor.googlebillingv3.GoogleBillingV3GetPriceCallback;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class FennoLorSDK {
    private static final String TAG = "FennoLorSDK";
    private static final Map<String, String> CATALOG = new HashMap<String, String>();

    static {
        CATALOG.put("gem_60", "$0.99");
        CATALOG.put("gem_300", "$4.99");
        CATALOG.put("gem_980", "$14.99");
    }

    public static ZLCallbackListener initListener;
    public static ZLCallbackListener loginListener;
    public static ZLPayCallbackListener payListener;
    private static String guestUserId;

    private FennoLorSDK() {
    }

    public static void init(Activity activity, ZLCallbackListener listener, String appId, String appKey,
                            ArrayList<String> urls, ArrayList<String> hosts) {
        Log.i(TAG, "init appId=" + appId + " urls=" + urls + " hosts=" + hosts);
        initListener = listener;
        boolean configured = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        listener.onResponse(configured ? 10000 : -9999, "");
    }

    public static void setLoginListener(ZLCallbackListener listener) {
        loginListener = listener;
    }

    public static void setAgreementUrl(String url) {
        Log.i(TAG, "setAgreementUrl " + url);
    }

    public static void start(Activity activity) {
        signInGuest("start");
    }

    public static void quickStart(Activity activity) {
        signInGuest("quickStart");
    }

    private static void signInGuest(String how) {
        Log.i(TAG, how);
        if (loginListener == null) {
            Log.e(TAG, how + " before init");
            return;
        }
        if (guestUserId == null) {
            guestUserId = String.valueOf(100000 + (int) (Math.random() * 900000));
        }
        try {
            JSONObject account = new JSONObject();
            account.put("token", UUID.randomUUID().toString().replace("-", ""));
            account.put("userid", guestUserId);
            loginListener.onResponse(0, new JSONObject().put("accountinfo", account).toString());
        } catch (JSONException e) {
            loginListener.onResponse(-2, e.getMessage());
        }
    }

    public static void pay(Activity activity, String productId, String orderNum, String price, String count,
                           String serverId, String notifyUrl, String roleId, String ext,
                           ZLPayCallbackListener listener) {
        Log.i(TAG, "pay productId=" + productId + " orderNum=" + orderNum + " price=" + price + " count=" + count
                + " serverId=" + serverId + " notifyUrl=" + notifyUrl + " roleId=" + roleId + " ext=" + ext);
        payListener = listener;
        listener.onResponse(9, "unpaid", orderNum);
    }

    public static void getProductPrice(Activity activity, Set<String> skus, GoogleBillingV3GetPriceCallback callback) {
        Map<String, String> prices = new HashMap<String, String>();
        for (String sku : skus) {
            if (CATALOG.containsKey(sku)) {
                prices.put(sku, CATALOG.get(sku));
            }
        }
        callback.onGetPriceCallBack(prices);
    }

    public static void submitExtendInfo(HashMap<String, String> info) {
        Log.i(TAG, "submitExtendInfo " + info);
    }

    public static void addLoggerWihtFaceBook(String event, Map<String, String> params) {
        Log.i(TAG, "addLoggerWihtFaceBook " + event + " " + params);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "handleActivityResult " + requestCode + " " + resultCode);
    }

    public static void startUserCenter() {
        Log.i(TAG, "startUserCenter");
    }

    public static void shareGameAppWithType(HashMap<String, String> params, String platform, int type) {
        Log.i(TAG, "shareGameAppWithType " + params + " " + platform + " " + type);
    }

    public static void setUserAuanyExtInfo(String extInfo) {
        Log.i(TAG, "setUserAuanyExtInfo " + extInfo);
    }
}
