/*
 * Lets game code drive a channel adapter. init stores the activity and the listener, copies the
 * three config maps from the subclass's ConfigReader and then calls initImpl. login, logout and
 * pay hand straight to the matching do...Impl hooks. Every result the subclass reports through the
 * protected success, failure and event methods reaches the one listener that init stored.
 * initSucceed also sets the flag that isInit returns. The default lifecycle hooks do nothing but
 * run their completion callback, so init must come before any call that answers the game.
 */
package com.fennolor.sdk.core.open;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's entry points. A channel adapter implements the do...Impl methods and reports each
 * result through initSucceed, loginSucceed and the like; they reach the game's listener as
 * onAction(name, params) with "status" ("0" success, "-1" failure, "1" cancel) and "msg".
 */
public abstract class SDKBase implements SDKInterface {
    private static final String TAG = SDKBase.class.getName();

    /**
     * Static, so getActivity hands the activity from the most recent init to code that holds no
     * SDKBase instance; a second instance's init replaces it.
     */
    private static Activity activity;

    private SDKInterface.CustomActionCallBack listener;
    private Map<String, Param> initConfig;
    private Map<String, Param> loginConfig;
    private Map<String, Param> payConfig;
    private final UserInfo account = new UserInfo();
    /**
     * Set only by initSucceed and never cleared, so it stays true after the first successful init.
     */
    private boolean inited = false;

    public enum UserInfoType {
        LOGIN, ROLE_LEVEL_CHANGE
    }

    public static Activity getActivity() {
        return activity;
    }

    public void init(Activity _activity, SDKInterface.CustomActionCallBack _listener) {
        activity = _activity;
        listener = _listener;
        // The activity and the listener are stored before getConfigReader and initImpl run, so a
        // reader built from getActivity() works and an initSucceed called inside initImpl already
        // reaches the listener.
        ConfigReader reader = getConfigReader();
        initConfig = reader.getInitConfig();
        loginConfig = reader.getLoginConfig();
        payConfig = reader.getPayConfig();
        LogUtil.i(TAG, "channel " + getChannelName() + " version " + getVersion());
        initImpl();
    }

    public void login() {
        doLoginImpl();
    }

    public void logout() {
        doLogoutImpl();
    }

    public void pay(OrderParams _orderParams) {
        doPayImpl(_orderParams);
    }

    public boolean isInit() {
        return inited;
    }

    public Map<String, Param> getInitConfig() {
        return initConfig;
    }

    public Map<String, Param> getLoginConfig() {
        return loginConfig;
    }

    public Map<String, Param> getPayConfig() {
        return payConfig;
    }

    public UserInfo getAccount() {
        return account;
    }

    public String getAppid() {
        return getChannelAppid();
    }

    protected void initSucceed(String msg) {
        // The flag is set before the answer goes out, so a listener that calls isInit() inside its
        // init callback already sees true.
        inited = true;
        answer("init", "0", msg);
    }

    protected void loginSucceed(String msg) {
        answer("login", "0", msg);
    }

    protected void loginFailed(String msg) {
        answer("login", "-1", msg);
    }

    protected void logoutSucceed() {
        answer("logout", "0", "logout success");
    }

    protected void paySucceed(String msg) {
        answer("pay", "0", msg);
    }

    protected void payFailed(String msg) {
        answer("pay", "-1", msg);
    }

    protected void payCancelled(String msg) {
        answer("pay", "1", msg);
    }

    /**
     * Events carry their payload under the single key "data" instead of "status" and "msg".
     */
    protected void extCallBackAction(String name, String data) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", data);
        listener.onAction(name, params);
    }

    /**
     * Status is "0" for success, "-1" for failure and "1" for cancel; a fresh map is built for
     * every answer.
     */
    private void answer(String name, String status, String msg) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("status", status);
        params.put("msg", msg);
        listener.onAction(name, params);
    }

    public void submitUserInfo(UserInfoType _type, UserInfo _userInfo, SDKInterface.CompleteCallBack _callBack) {
        complete(_callBack);
    }

    /**
     * Returning false reports the key as not consumed; the callback still runs.
     */
    public boolean onKeyDown(int actionCode, KeyEvent _action, SDKInterface.CompleteCallBack _callBack) {
        complete(_callBack);
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, SDKInterface.CompleteCallBack _callBack) {
        complete(_callBack);
    }

    public void onPause(SDKInterface.CompleteCallBack _callBack) {
        complete(_callBack);
    }

    public void onResume(SDKInterface.CompleteCallBack _callBack) {
        complete(_callBack);
    }

    /**
     * A null callback is allowed and is simply skipped.
     */
    private static void complete(SDKInterface.CompleteCallBack _callBack) {
        if (_callBack != null) {
            _callBack.onComplete();
        }
    }

    /**
     * Fallback for names no subclass handles: it logs the name under TAG, answers nothing and
     * returns the empty string.
     */
    public String customAction(String actionName, HashMap<String, String> extra, SDKInterface.CustomActionCallBack _customActionCallback) {
        LogUtil.i(TAG, "unknown custom action " + actionName);
        return "";
    }

    public abstract int getChannelId();

    public abstract String getChannelName();

    protected abstract String getVersion();

    public abstract String getChannelAppid();

    public abstract String getPayInfo(String channel);

    protected abstract ConfigReader getConfigReader();

    protected abstract void initImpl();

    protected abstract void doLoginImpl();

    protected abstract void doLogoutImpl();

    protected abstract void doPayImpl(OrderParams _orderParams);
}
