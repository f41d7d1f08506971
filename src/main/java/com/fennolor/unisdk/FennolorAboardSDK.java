/*
 * Connects a host framework's lifecycle (init, login, logout, pay, user info, activity results and
 * back key) to FennoLorSDK and to several analytics, messaging and login libraries. initImpl
 * caches the init config, starts FennoLorSDK with a listener that decodes numeric state codes, and
 * registers login_listener plus the Firebase token and notification listeners. Login and pay
 * results come back later through login_listener and pay_listener, which call the base class's
 * loginSucceed, loginFailed, paySucceed, payFailed or payCancelled. Static fields hold the current
 * token, open id and user id; onLoginSuccess and the state-13 account refresh both write them.
 * onLoginSuccess reads initParams, so initImpl must run before any login success is handled.
 */
package com.fennolor.unisdk;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.fennolor.googlebillingv3.GoogleBillingV3GetPriceCallback;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.open.UserInfo;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.plugin.ThirdSDKUtils;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.unisdk.services.FennolorFirebase;
import com.fennolor.unisdk.services.FennolorFirebaseInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel adapter that maps the SDKBase lifecycle (init, login, logout, pay) onto FennoLorSDK and
 * exposes Facebook, AppsFlyer, Firebase and LINE features through named custom actions.
 */
public final class FennolorAboardSDK extends SDKBase {
    private static final String TAG = FennolorAboardSDK.class.getName();

    private static final String VERSION = "2.0.0";
    private static final String CHANNEL_NAME = "Fennolor";
    /**
     * USER_NAME and the save_cur fields are static, so every instance of this class shares the
     * last login or account refresh. onLoginSuccess fills all of them, and state 13 in the init
     * listeners overwrites the token, open id and user id.
     */
    private static String USER_NAME = "";
    private static String save_curToken = "";
    private static String save_curOpenId = "";
    private static String save_curUserId = "";

    /**
     * Stays null until initImpl runs. onLoginSuccess dereferences it inside its try block, so a
     * login success arriving before init throws, is caught there, and is reported as loginFailed.
     */
    Map<String, Param> initParams = null;

    /**
     * The same code is used in two places: the lineLogin action passes it to
     * startActivityForResult, and onActivityResult compares against it to recognise the LINE login
     * result.
     */
    private final int REQUEST_CODE = 1001;
    /**
     * Set only by the lineLogin action, and only when a non-null callback is given. An earlier
     * callback therefore stays in use until another lineLogin call supplies a new one.
     */
    private SDKInterface.CustomActionCallBack lineLoginCallback = null;

    public FennolorAboardSDK() {
    }

    @Override
    public int getChannelId() {
        // Any failure falls back to 0, such as a missing "channelId" entry or a non-numeric value.
        // For example "12" gives 12, while "abc" throws NumberFormatException, which is caught, so
        // 0 is returned.
        int channelId = 0;
        try {
            channelId = Integer.valueOf(getInitConfig().get("channelId").getStringValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelId;
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    protected String getVersion() {

        return VERSION;
    }

    @Override
    public String getChannelAppid() {
        // Reads "appId" straight from the init config. Unlike getChannelId there is no try block,
        // so a missing entry is not turned into a default value.
        return getInitConfig().get("appId").getStringValue();
    }

    @Override
    public String getPayInfo(String channel) {
        // Returns an empty string for every channel argument.
        return "";
    }

    @Override
    protected ConfigReader getConfigReader() {

        // A new reader is built on each call, bound to the activity current at that moment.
        return new FennolorConfigReader(getActivity());
    }

    @Override
    protected void initImpl() {
        LogUtil.i(TAG, "sdk init");
        // Cached so that onLoginSuccess can add the app id to the session token later.
        initParams = getInitConfig();

        // Each of these config keys must exist. A missing key makes get return null, and the
        // getStringValue call then throws before FennoLorSDK.init is reached.
        final String APP_ID = initParams.get("appId").getStringValue();
        final String APP_KEY = initParams.get("appKey").getStringValue();
        String sdkserver_address = initParams.get("server_oauth_url").getStringValue();
        String sdkserver_back_address = initParams.get("server_back_url").getStringValue();

        String strHostUrl = initParams.get("server_host_url").getStringValue();
        String strHostBackUrl = initParams.get("server_host_back_url").getStringValue();

        // Order matters because the two lists are passed by position. The oauth URL comes first
        // and its back-up URL second, and hostArr follows the same order.
        final ArrayList<String> urlArr = new ArrayList<String>();
        urlArr.add(sdkserver_address);
        urlArr.add(sdkserver_back_address);

        final ArrayList<String> hostArr = new ArrayList<String>();
        hostArr.add(strHostUrl);
        hostArr.add(strHostBackUrl);

        // Listener for the first init call. 0 means a login result, handled like login_listener's
        // success. -9999 triggers one re-init. 10000 marks init complete. 13 carries refreshed
        // account fields. 20000 forwards connection state to the host. Other codes are ignored.
        ZLCallbackListener listener = new ZLCallbackListener() {
            @Override
            public void onResponse(int state, String data) {
                switch (state) {
                    case 0:
                        onLoginSuccess(state, data);
                        break;
                    // The retry listener handles every code the first one does except -9999, which
                    // falls to its default branch. A second rejection is therefore not retried
                    // again.
                    case -9999: {
                        // first init was rejected, run it again with a fresh listener
                        ZLCallbackListener listener = new ZLCallbackListener() {
                            @Override
                            public void onResponse(int state, String data) {
                                switch (state) {
                                    case 0:
                                        onLoginSuccess(state, data);
                                        break;
                                    case 10000:
                                        LogUtil.d("fennolor", "init success from twice");
                                        // isInit guards initSucceed so that init is reported at
                                        // most once, even if both the first and the retry listener
                                        // later deliver 10000.
                                        if (!isInit()) {
                                            initSucceed("sdk init success info");
                                        }
                                        break;
                                    case 13:
                                        // data must be a JSON object with "token", "openid" and
                                        // "userid". The fields are assigned in that order, so a
                                        // missing key keeps the values already written. For
                                        // example, {"token":"t","openid":"o"} updates the token
                                        // and open id, then throws on userid, which is caught and
                                        // logged.
                                        if (data != null && !TextUtils.isEmpty(data)) {
                                            try {
                                                JSONObject jo = new JSONObject(data);
                                                save_curToken = jo.getString("token");
                                                save_curOpenId = jo.getString("openid");
                                                save_curUserId = jo.getString("userid");
                                                Log.e("REFRESH_ACCOUNTINFO", "save_curOpenId+save_curUserId= " + save_curOpenId + save_curUserId );
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Log.e("REFRESH_ACCOUNTINFO", "REFRESH_ACCOUNTINFO data error!");
                                            }
                                        }
                                        break;
                                    // The raw data string is forwarded unchanged to the host as
                                    // the "httpConnectState" action. Empty payloads are dropped.
                                    case 20000:
                                        try {
                                            if (data != null && !TextUtils.isEmpty(data)) {
                                                extCallBackAction("httpConnectState", data);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.e("HTTP_CONNECT_STATE", "HTTP_CONNECT_STATE data error!");
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                        FennoLorSDK.init(SDKBase.getActivity(), listener, APP_ID, APP_KEY, urlArr, hostArr);
                    }
                    break;
                    // Same rule as in the retry listener: initSucceed is called only when init has
                    // not yet been recorded.
                    case 10000:
                        LogUtil.d("fennolor", "init success from once");
                        if (!isInit()) {
                            initSucceed("sdk init success info");
                        }
                        break;
                    // Same account refresh as in the retry listener, without the extra log line. A
                    // JSON error keeps any fields already assigned.
                    case 13:
                        if (data != null && !TextUtils.isEmpty(data)) {
                            try {
                                JSONObject jo = new JSONObject(data);
                                save_curToken = jo.getString("token");
                                save_curOpenId = jo.getString("openid");
                                save_curUserId = jo.getString("userid");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("REFRESH_ACCOUNTINFO", "REFRESH_ACCOUNTINFO data error!");
                            }
                        }
                        break;
                    case 20000:
                        try {
                            if (data != null && !TextUtils.isEmpty(data)) {
                                extCallBackAction("httpConnectState", data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("HTTP_CONNECT_STATE", "HTTP_CONNECT_STATE data error!");
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // The first init call. Any retry is launched from inside its listener, with the same app
        // id, key and URL lists captured as finals.
        FennoLorSDK.init(getActivity(), listener, APP_ID, APP_KEY, urlArr, hostArr);
        // login_listener is a field initializer, so it is already set when initImpl runs. It
        // receives results from start, which doLoginImpl calls.
        FennoLorSDK.setLoginListener(login_listener);
        // A missing "agreementurl" key throws like the keys above. A present but empty or null
        // value is only logged, and no agreement URL is set.
        String strAgreementurl = initParams.get("agreementurl").getStringValue();
        if (strAgreementurl == null || strAgreementurl.equals("")) {
            Log.e("fennolor", "strAgreementurl param config error");
        } else {
            FennoLorSDK.setAgreementUrl(strAgreementurl);
        }

        FennolorFirebase.setActivity(getActivity());
        // Wraps each refreshed push token as {"token": msg} and sends it to the host as
        // "onRefreshFirebaseToken". If building the JSON fails, the host still gets the action
        // with an empty string.
        FennolorFirebase.setFirebaseTokenRefreshListener(new FennolorFirebaseInterface.TokenRefresh() {
            @Override
            public void onTokenRefresh(String msg) {
                String response = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("token", msg);
                    response = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e(TAG, "onRefreshFirebaseToken! token : " + msg);
                extCallBackAction("onRefreshFirebaseToken", response);
            }
        });
        // Converts the notification's string map to a JSON object string and forwards it as
        // "onFirebaseNotification". On a conversion failure the action is still sent with an empty
        // payload.
        FennolorFirebase.setFirebaseNotificationListener(new FennolorFirebaseInterface.Notification() {
            public void onNotification(Map<String, String> msg) {
                String response = "";
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    response = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e(TAG, "onFirebaseNotification! msg = " + msg.toString());
                extCallBackAction("onFirebaseNotification", response);
            }
        });
    }

    @Override
    protected void doLoginImpl() {
        LogUtil.i("fennolor", "user login");
        // Opens FennoLorSDK's login flow only. The outcome arrives later through login_listener,
        // not as a return value.
        FennoLorSDK.start(getActivity());
    }

    @Override
    protected void doLogoutImpl() {
        LogUtil.i(TAG, "user logout");
        // Logout is reported as succeeded at once, with no call into FennoLorSDK.
        logoutSucceed();
    }

    @Override
    protected void doPayImpl(OrderParams _orderParams) {
        LogUtil.i(TAG, "doPayImpl begin");
        String url;
        String applyOrderIdExtStr = null;
        try {
            JSONObject payDetail = new JSONObject(_orderParams.getExt());
            url = payDetail.getString("NotifyUrl");
            applyOrderIdExtStr = payDetail.getString("ApplyOrderIdExt");
            FennoLorSDK.pay(getActivity(), _orderParams.getProductId(), _orderParams.getOrderNum(),
                    Integer.toString(_orderParams.getPrice()), "1", Integer.toString(_orderParams.getServerId()),
                    url, _orderParams.getRoleId(), applyOrderIdExtStr, pay_listener);
        } catch (JSONException e) {
            // A malformed or incomplete ext reaches this path. The user sees a toast, the base
            // class gets payFailed, and the early return skips the end log, so no FennoLorSDK pay
            // call is made.
            e.printStackTrace();
            Toast.makeText(getActivity(), "网络繁忙，请重新支付", Toast.LENGTH_LONG).show();
            payFailed("pay failed info");
            return;
        }

        LogUtil.i("fennolor", "doPayImpl end");
    }

    @Override
    public void submitUserInfo(SDKBase.UserInfoType _type, UserInfo _userInfo, SDKInterface.CompleteCallBack _callBack) {
        // On LOGIN, the role id is passed to FennoLorSDK as {"RoleId": id}. When the role id is
        // null or empty, only an error is logged.
        if (SDKBase.UserInfoType.LOGIN == _type) {
            String roleId = _userInfo.getRoleId();
            if (roleId == null || roleId.equals("")) {
                Log.e("fennolor", "submitExtendInfo RoleId can not found");
            } else {
                HashMap<String, String> extendInfo = new HashMap<String, String>();
                extendInfo.put("RoleId", roleId);
                FennoLorSDK.submitExtendInfo(extendInfo);
            }
        }

        // On ROLE_LEVEL_CHANGE with a non-null level, a "LevelAchieved" event is logged through
        // FennoLorSDK with {"level": lv}.
        if (SDKBase.UserInfoType.ROLE_LEVEL_CHANGE == _type) {
            if (_userInfo != null) {
                if (_userInfo.getLv() != null) {
                    Map<String, String> logparam = new HashMap<String, String>();
                    logparam.put("level", _userInfo.getLv());
                    FennoLorSDK.addLoggerWihtFaceBook("LevelAchieved", logparam);
                }
            }
        }

        // Every user info type is passed on to the base class after the channel-specific handling
        // above.
        super.submitUserInfo(_type, _userInfo, _callBack);
    }

    @Override
    public boolean onKeyDown(int actionCode, KeyEvent _action, SDKInterface.CompleteCallBack _callBack) {
        // The back key is consumed here and returns false without reaching the base class. Other
        // keys go to super.
        if (actionCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(actionCode, _action, _callBack);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data,
                                 SDKInterface.CompleteCallBack _callback) {
        // The base handler and FennoLorSDK see every result before the LINE branch, whatever the
        // request code.
        super.onActivityResult(requestCode, resultCode, data, _callback);
        FennoLorSDK.handleActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE:
                // Only results carrying REQUEST_CODE reach this point, so the intent is treated as
                // a LINE login result.
                LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                HashMap<String, String> params = new HashMap<String, String>();

                // Every branch fills params with a "status" field. "0" adds the token, user id and
                // the profile and credential strings. "1" is user cancel. "-1" is any other
                // response code, with the error data as "msg".
                switch (result.getResponseCode()) {
                    case SUCCESS:
                        String accessToken = result.getLineCredential()
                        .getAccessToken().getAccessToken();
                        String userID = result.getLineProfile().getUserId();

                        Log.i("Line_Login", " line_profile: " + result.getLineProfile().toString() +
                              "\n line_credential: " + result.getLineCredential().toString());

                        params.put("status", "0");
                        params.put("token", accessToken);
                        params.put("userID", userID);
                        params.put("line_profile", result.getLineProfile().toString());
                        params.put("line_credential", result.getLineCredential().toString());
                        break;

                    case CANCEL:
                        Log.i("Line_Login", "LINE login Canceled by user");
                        params.put("status", "1");
                        params.put("msg", "LINE login Canceled by user");
                        break;

                    default:
                        Log.e("Line_Login", "Login FAILED!");
                        Log.e("Line_Login", result.getErrorData().toString());
                        params.put("status", "-1");
                        params.put("msg", result.getErrorData().toString());
                }

                // Every LINE result, including cancel and failure, goes to the stored callback, if
                // any, as the "lineLogin" action.
                if (lineLoginCallback != null)
                    lineLoginCallback.onAction("lineLogin", params);
                break;

            default:
                Log.i("Line_Login", "Unsupported Request");
        }
    }

    /**
     * Dispatches on actionName. Most actions do their work and return an empty string. Some return
     * a value directly, and some also or only report through the callback. Names not listed go to
     * UnisdkInterfacePlugin first and then to the base class.
     */
    @Override
	public String customAction(String actionName, HashMap<String, String> extra, final SDKInterface.CustomActionCallBack _customActionCallback) {
        String result = "";

        if (actionName.equals("showUserCenter")) {
            FennoLorSDK.startUserCenter();
        } else if (actionName.equals("share2Facebook")) {
            shareApp(extra);
        } else if (actionName.equals("submitAdsInfo")) {
            submitAdsInfo(extra);
        } else if (actionName.equals("SharePicture")) {
            sharePicture(extra);
        } else if (actionName.equals("getChannelType")) {
            // Reads "channelType" from the init config and returns it synchronously. No callback
            // is invoked.
            result = getInitConfig().get("channelType").getStringValue();
        } else if (actionName.equals("sendFacebookEvent")) {
            // eventName is required. The eventKey and eventValue pair is optional: when both are
            // present and non-empty they become a one-entry parameter map. Otherwise the event is
            // sent with an empty map. For example, eventName "Tutorial", eventKey "step",
            // eventValue "3" gives the params {step:3}.
            String eventName = extra.get("eventName");
            if (eventName == null || TextUtils.isEmpty(eventName)) {
                Log.e(TAG, "sendFacebookEvent error! params error!");
            } else {
                Map<String, String> logparam = new HashMap<String, String>();
                if (extra.containsKey("eventValue") && extra.containsKey("eventKey")) {
                    String eventValue = extra.get("eventValue");
                    String eventKey = extra.get("eventKey");
                    if (eventKey == null || TextUtils.isEmpty(eventKey) ||
                        eventValue == null || TextUtils.isEmpty(eventValue)) {
                        Log.e(TAG, "sendFacebookEvent error! eventValue error!");
                    } else {
                        logparam.put(eventKey, eventValue);
                    }
                }
                FennoLorSDK.addLoggerWihtFaceBook(eventName, logparam);
            }
        } else if (actionName.equals("getChannelId")) {
            // Returned both directly and through "onGetChannelId". The value is 0 when the config
            // entry is missing or not numeric.
            int channelId = getChannelId();
            if (_customActionCallback != null) {
                HashMap<String, String> newParams = new HashMap<String, String>();
                newParams.put("channelId", String.valueOf(channelId));
                _customActionCallback.onAction("onGetChannelId", newParams);
            }
            result = String.valueOf(channelId);
        } else if (actionName.equals("getAppId")) {
            // String.valueOf turns a null app id into the text "null" in the callback, while the
            // returned result stays null.
            result = this.getAppid();
            if (_customActionCallback != null) {
                HashMap<String, String> newParams = new HashMap<String, String>();
                newParams.put("appId", String.valueOf(result));
                _customActionCallback.onAction("onGetAppId", newParams);
            }
        } else if (actionName.equals("setAppsFlyerUserId")) {
            // An empty or missing id is only logged, and AppsFlyer's customer id is left
            // unchanged.
            String appsFlyerUserId = extra.get("appsFlyerUserId");
            if (appsFlyerUserId == null || TextUtils.isEmpty(appsFlyerUserId)) {
                Log.d(TAG, "setAppsFlyerUserId params error!");
            } else {
                AppsFlyerLib.getInstance().setCustomerUserId(appsFlyerUserId);
            }
        } else if (actionName.equals("getAppsFlyerId")) {
            result = AppsFlyerLib.getInstance().getAppsFlyerUID(getActivity());
            if (_customActionCallback != null) {
                HashMap<String, String> newParams = new HashMap<String, String>();
                newParams.put("appsFlyerId", result);
                _customActionCallback.onAction("onGetAppsFlyerId", newParams);
            }
        } else if (actionName.equals("setAppsCurrencyCode")) {
            // Falls back to "USD" when no currency is given, so the currency code is always set by
            // this action.
            String currency = extra.get("currency");
            if (currency == null || TextUtils.isEmpty(currency)) {
                AppsFlyerLib.getInstance().setCurrencyCode("USD");
                Log.d(TAG, "setAppsCurrencyCode params error!");
            } else {
                AppsFlyerLib.getInstance().setCurrencyCode(currency);
            }
        } else if (actionName.equals("sendAppsFlyerEvent")) {
            // The work runs on the UI thread, so the extra map is read later. eventValue must be a
            // JSON object string, and each value is read as a string. A non-empty "price" changes
            // the event to "af_purchase" with "af_revenue" copied from it. For example,
            // {"price":"4.99","item":"gem"} tracks af_purchase with price, item and af_revenue
            // 4.99.
            final HashMap<String, String> saveParams = extra;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String eventName = saveParams.get("eventName");
                    String eventValue = saveParams.get("eventValue");
                    if (eventName == null || TextUtils.isEmpty(eventName) ||
                        eventValue == null || TextUtils.isEmpty(eventValue)) {
                        Log.d(TAG, "sendAppsFlyerEvent params error!");
                    } else {
                        try {
                            JSONObject eventValueInfo = new JSONObject(eventValue);
                            if (eventValueInfo != null) {
                                Map<String, Object> eventMap = new HashMap<String, Object>();
                                Iterator<String> iterator = eventValueInfo.keys();
                                if (iterator != null) {
                                    while(iterator.hasNext()){
                                    String keyStr = iterator.next();
                                    String valueStr = eventValueInfo.getString(keyStr);
                                    if (valueStr == null) {
                                        valueStr = "";
                                    }
                                    eventMap.put(keyStr, valueStr);
                                    }
                                    // If "price" is present but empty, the event keeps its given
                                    // name and gets no af_revenue entry.
                                    if (eventMap.containsKey("price")) {
                                        String price = eventMap.get("price").toString();
                                        if (price == null || TextUtils.isEmpty(price)) {
                                            AppsFlyerLib.getInstance().trackEvent(getActivity(), eventName, eventMap);
                                        } else {
                                            eventMap.put("af_revenue", price);
                                            AppsFlyerLib.getInstance().trackEvent(getActivity(), "af_purchase", eventMap);
                                        }
                                    } else {
                                        AppsFlyerLib.getInstance().trackEvent(getActivity(), eventName, eventMap);
                                    }
                                    Log.i(TAG, "sendAppsFlyerEvent params success!");
                                } else {
                                    Log.i(TAG, "sendAppsFlyerEvent params error!");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "sendAppsFlyerEvent params error!");
                        }

                    }
                }
            });
        } else if (actionName.equals("guestQuickLogin")) {
            FennoLorSDK.quickStart(getActivity());
        } else if (actionName.equals("getProductPrice")) {
            // Only the keys of extra are used, as the set of product ids. The values are ignored.
            // The price map is copied and delivered asynchronously as "onGetProductPrice". This
            // action returns an empty string.
            FennoLorSDK.getProductPrice(getActivity(), extra.keySet(),
                    new GoogleBillingV3GetPriceCallback() {

                        public void onGetPriceCallBack(Map<String, String> prices) {
                            if (_customActionCallback != null) {
                                HashMap<String, String> newParams = new HashMap<String, String>(prices);
                                _customActionCallback.onAction("onGetProductPrice", newParams);
                            }
                        }
                    });
        } else if (actionName.equals("sendFirebaseEvent")) {
            // An empty map or a missing eventName returns "" early. The remaining entries are
            // typed by key name: value, price, shipping and tax become doubles; the listed
            // count-like keys become longs; others stay strings. Unparsable numbers become 0. For
            // example, price "1.5", quantity "x", item "a" gives 1.5, 0 and "a".
            if (extra == null || extra.size() <= 0) {
                Log.e(TAG, "The params of event is null");
                return "";
            }
            String eventName = extra.get("eventName");
            if (eventName == null) {
                Log.e(TAG, "The type of event is unknown");
                return "";
            }

            Bundle bundle = new Bundle();
            for (String key : extra.keySet()) {
                if (key.equals("value") || key.equals("price") || key.equals("shipping") || key.equals("tax")) {
                    double value = strToDouble(extra.get(key));
                    bundle.putDouble(key, value);
                } else if (key.equals("level") || key.equals("number_of_nights") ||
                        key.equals("number_of_passengers") || key.equals("number_of_rooms") ||
                        key.equals("quantity") || key.equals("score") || key.equals("success")) {
                    long value = strToLong(extra.get(key));
                    bundle.putLong(key, value);
                } else if (!key.equals("eventName")) {
                    bundle.putString(key, extra.get(key));
                }
            }
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            firebaseAnalytics.logEvent(eventName, bundle);
        } else if (actionName.equals("firebaseSetUserProperty")) {
            if (extra == null || extra.size() <= 0) {
                Log.e(TAG, "User property is null");
                return "";
            }

            // Each entry becomes one user property, with the key as the property name.
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                FirebaseAnalytics.getInstance(getActivity()).setUserProperty(entry.getKey(), entry.getValue());
            }
        } else if (actionName.equals("firebaseSetUserId")) {
            // Passes the "user_id" value as given, including null when the key is absent.
            FirebaseAnalytics.getInstance(getActivity()).setUserId(extra.get("user_id"));
        } else if (actionName.equals("firebaseSubscribeToTopic")) {
            FirebaseMessaging.getInstance().subscribeToTopic(extra.get("topic_name"));
        } else if (actionName.equals("firebaseUnsubscribeFromTopic")) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(extra.get("topic_name"));
        } else if (actionName.equals("refreshFirebaseToken")) {
            // Asynchronous. The action returns "" at once. The token goes to the callback as
            // "onRefreshFirebaseToken" only when the task succeeds and a callback was supplied.
            // Otherwise the outcome is only logged.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                Log.e(TAG, "get token failed, error msg:" + task.getException());
                                return;
                            }

                            if (_customActionCallback == null) {
                                Log.e(TAG, "get token callback is null");
                                return;
                            }

                            // Get new Instance ID token
                            String token = task.getResult().getToken();

                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("token", token);

                            _customActionCallback.onAction("onRefreshFirebaseToken", params);
                        }
                    });
        } else if (actionName.equals("lineLogin")) {
            if (_customActionCallback != null)
                lineLoginCallback = _customActionCallback;

            try {
                // The LINE channel id is read as integer meta-data and turned into a string. A
                // missing entry gives Bundle's default of 0, so "0". Any exception, such as absent
                // meta-data, is caught, and then no login starts and no callback fires.
                ApplicationInfo appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
                String lineChannelID = String.valueOf(appInfo.metaData.getInt("LINE_ChannelID"));

                Intent loginIntent = LineLoginApi.getLoginIntent(getActivity(), lineChannelID);
                this.getActivity().startActivityForResult(loginIntent, REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (actionName.equals("isInit")) {
            // Reports "0" when initialised and "-1" otherwise, both as the return value and
            // through "onIsInit".
            String isInitR;
            if (isInit())
                isInitR = "0";
            else
                isInitR = "-1";

            if (_customActionCallback != null) {
                HashMap<String, String> newParams = new HashMap<String, String>();
                newParams.put("isInit", isInitR);
                _customActionCallback.onAction("onIsInit", newParams);
            }

            result = isInitR;
        } else if(actionName.equals("setUserAuanyExtInfo")) {
            FennoLorSDK.setUserAuanyExtInfo(extra.get("extinfo"));
        } else if (actionName.equals("testCrashlytics")) {
            // Deliberately crashes the app through Crashlytics. This call does not return
            // normally.
            Crashlytics.getInstance().crash();
        } else {
            // A null result from the plugin means it did not handle the action, so the base class
            // decides. Any non-null result, even an empty one, is returned as is.
            String handleRes = UnisdkInterfacePlugin.onCustomAction(this, getInitConfig(), getLoginConfig(), getPayConfig(),
                    actionName, extra, _customActionCallback);
            if (handleRes == null) {
                return super.customAction(actionName, extra, _customActionCallback);
            }
            result = handleRes;
        }
        return result;
    }

    /**
     * Returns 0 for null or unparsable input rather than throwing. For example "12" gives 12,
     * while "1.5" and null both give 0 after the caught exception is logged.
     */
    private long strToLong(String str) {
        long value = 0;
        try {
            value = Long.parseLong(str);
        } catch (Exception e) {
            Log.e(TAG, "String is not long");
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns 0.0 for null or unparsable input. Double.parseDouble(null) throws
     * NullPointerException, which the catch also covers. For example "2.5" gives 2.5 and "abc"
     * gives 0.0.
     */
    private double strToDouble(String str) {
        double value = 0;
        try {
            value = Double.parseDouble(str);
        } catch (Exception e) {
            Log.e(TAG, "String is not double");
            e.printStackTrace();
        }
        return value;
    }

// <editor-fold defaultstate="collapsed" desc="fennolor 核心功能 接口">

    ZLCallbackListener login_listener = new ZLCallbackListener() {
        @Override
        public void onResponse(int state, String data) {
            switch (state) {
                case 0:
                    onLoginSuccess(state, data);
                    break;
                case -2:
                    loginFailed("Login failed!");
                    break;
                case 3:
                    loginFailed("Login failed!");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Pay results: 8 maps to paySucceed, 9 to payFailed and 10 to payCancelled, with the order id
     * logged. Other codes report nothing.
     */
    ZLPayCallbackListener pay_listener = new ZLPayCallbackListener() {
        @Override
        public void onResponse(int state, String data, String orderid) {
            switch (state) {
                case 8:
                    paySucceed("pay success!");
                    break;
                case 9:
                    payFailed("pay failed!");
                    break;
                case 10:
                    payCancelled("pay cancelled!");
                    LogUtil.d("fennolor", "pay cancel orderid = " + orderid);
                    break;
                default:
                    break;
            }
        }
    };
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="其他接口">

    private void shareApp(Map<String, String> extra) {
        // All four fields must be non-empty, or the share is dropped with only a log line. The
        // share always targets ThirdSDKUtils.PLATFORM_FB with the type code 3000.
        String imageUrl = extra.get("imageUrl");
        String title = extra.get("title");
        String description = extra.get("description");
        String targetUrl = extra.get("targetUrl");

        Log.i("fennolor", "share app");
        if (imageUrl == null || imageUrl.equals("") || title == null || title.equals("") ||
            description == null || description.equals("") || targetUrl == null || targetUrl.equals("")) {
            Log.e("fennolor", "share params error");
        } else {
            HashMap<String, String> shareParams = new HashMap<String, String>();
            shareParams.put("imageUrl", imageUrl);
            shareParams.put("title", title);
            shareParams.put("description", description);
            shareParams.put("targetUrl", targetUrl);
            FennoLorSDK.shareGameAppWithType(shareParams, ThirdSDKUtils.PLATFORM_FB, 3000);
        }

    }

    private void sharePicture(Map<String, String> extra) {
        // The input keys differ from shareApp's: "picture_path", "describe" and "linkUrl" are
        // renamed to imageUrl, description and targetUrl. The platform comes from the caller, and
        // the type code is 3002.
        String platform = extra.get("platform");
        String imageUrl = extra.get("picture_path");
        String title = extra.get("title");
        // A missing title falls back to the application label. If getApplicationName also returns
        // null, the check below drops the share.
        if (title == null) {
            title = getApplicationName();
        }
        String description = extra.get("describe");
        String targetUrl = extra.get("linkUrl");

        Log.i("fennolor", "share app");
        if (platform == null || platform.equals("") || imageUrl == null || imageUrl.equals("") ||
            title == null || title.equals("") || description == null || description.equals("") ||
            targetUrl == null || targetUrl.equals("")) {
            Log.e("fennolor", "share params error");
        } else {
            HashMap<String, String> shareParams = new HashMap<String, String>();
            shareParams.put("imageUrl", imageUrl);
            shareParams.put("title", title);
            shareParams.put("description", description);
            shareParams.put("targetUrl", targetUrl);
            FennoLorSDK.shareGameAppWithType(shareParams, platform, 3002);
        }

    }

    /**
     * Returns the label from the package manager, or null when the package is not found.
     * sharePicture relies on this null result to reject the share.
     */
    private String getApplicationName() {
        try {
            PackageManager packageManager = getActivity().getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), 0);
            if (applicationInfo != null) {
                return (String) packageManager.getApplicationLabel(applicationInfo);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * type is required; without it nothing is logged. With no price the event is sent with a null
     * parameter map, and otherwise with {"price": price}.
     */
    private void submitAdsInfo(Map<String, String> extra) {
        String type = extra.get("type");
        String price = extra.get("price");

        if (type != null && !type.equals("")) {
            if (price == null || price.equals("")) {
                FennoLorSDK.addLoggerWihtFaceBook(type, null);
            } else {
                Map<String, String> logparam = new HashMap<String, String>();
                logparam.put("price", price);

                FennoLorSDK.addLoggerWihtFaceBook(type, logparam);
            }
        }
    }

    /**
     * data must be JSON whose "accountinfo" field is itself a JSON string. For example, token
     * "abc", userid "42", uni_userid "u9" and appId "100" give the token "abc$sdk$1.0$100", the
     * user id "u9$szn", the open id "42" and loginSucceed("42"). When uni_userid is absent, userid
     * is used instead.
     */
    private void onLoginSuccess(int state, String data) {
        try {
            JSONObject jo = new JSONObject(data);

            String info = jo.getString("accountinfo");
            JSONObject accountInfo = new JSONObject(info);

            String token = accountInfo.getString("token");
            if (accountInfo.has("uni_userid")) {
                USER_NAME = accountInfo.getString("uni_userid");
            } else {
                USER_NAME = accountInfo.getString("userid");
            }
            getAccount().setToken(
                    token + "$sdk$1.0$" + initParams.get("appId").getStringValue());
            getAccount().setUserId(USER_NAME + "$szn");
            save_curUserId = getAccount().getUserId();
            save_curToken = getAccount().getToken();
            save_curOpenId = accountInfo.getString("userid");
            loginSucceed(save_curOpenId);
        } catch (Exception e) {
            loginFailed("Login failed!");
            e.printStackTrace();
        }
    }

    /**
     * Only delegates to the base class. No FennoLorSDK pause handling happens here.
     */
    @Override
    public void onPause(SDKInterface.CompleteCallBack _callBack) {
        super.onPause(_callBack);
    }

    /**
     * Only delegates to the base class, mirroring onPause.
     */
    @Override
    public void onResume(SDKInterface.CompleteCallBack _callBack) {
        super.onResume(_callBack);
    }

}
