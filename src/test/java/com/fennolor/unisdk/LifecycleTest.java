/*
 * Drives FennolorAboardSDK's init, login, logout, pay, submitUserInfo and lifecycle hooks. To
 * imitate service replies, the tests call the listeners that the adapter leaves in FennoLorSDK's
 * static fields (initListener, loginListener, payListener) with chosen codes and bodies. Each test
 * then compares what the recorder heard, what was logged under "FennoLorSDK", which toasts were
 * shown and which fields were saved. answers.get(0) is always setup's init answer, so later
 * answers start at index 1. `done` counts completion callbacks, so a test can prove which hooks
 * ran them.
 */
package com.fennolor.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.open.UserInfo;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.plugin.FennoLorSDK;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LifecycleTest extends SdkTestCase {
    /**
     * Setup's successful init always records this first; TreeMap ordering puts msg before status.
     */
    private static final String INIT_DONE = "init {msg=sdk init success info, status=0}";
    private static final String LOGIN_FAILED = "login {msg=Login failed!, status=-1}";

    private int completed = 0;
    private final SDKInterface.CompleteCallBack done = new SDKInterface.CompleteCallBack() {
        @Override
        public void onComplete() {
            completed++;
        }
    };

    @Test
    public void initAndLoginAsTheExampleJoinsThem() {
        sdk.login();

        String userId = sdk.getAccount().getUserId();
        // Login completes at once here. The token gains the suffix "$sdk$1.0$100" and the user id
        // the suffix "$szn".
        assertTrue(sdk.getAccount().getToken().endsWith("$sdk$1.0$100"));
        assertTrue(userId.endsWith("$szn"));
        String openId = userId.substring(0, userId.length() - "$szn".length());
        // The login message is the user id with its "$szn" suffix removed.
        assertEquals("[" + INIT_DONE + ", login {msg=" + openId + ", status=0}]", answers.toString());
        // Init passes the agreement URL from the config on to FennoLorSDK.
        assertTrue(log("FennoLorSDK").contains("setAgreementUrl http://127.0.0.1:8080/agreement.html"));
    }

    @Test
    public void initStatesFromTheService() throws Exception {
        ZLCallbackListener first = FennoLorSDK.initListener;
        // A -9999 reply makes the adapter register a new init listener; a -9999 reply to that new
        // listener does not replace it again.
        first.onResponse(-9999, "");
        ZLCallbackListener retry = FennoLorSDK.initListener;
        assertNotSame(first, retry);
        retry.onResponse(-9999, "");
        assertSame(retry, FennoLorSDK.initListener);

        first.onResponse(20000, "{\"connected\":1}");
        retry.onResponse(20000, "");
        // Only one httpConnectState event reaches the game, and the body with content becomes its
        // data.
        assertEquals("[" + INIT_DONE + ", httpConnectState {data={\"connected\":1}}]", answers.toString());

        first.onResponse(13, "{\"token\":\"t2\",\"openid\":\"o2\",\"userid\":\"u2\"}");
        retry.onResponse(13, "{\"token\":\"t3\",\"openid\":\"o3\"}");
        // A reply missing a field keeps the earlier value: userid stays u2 while token and openid
        // move to t3 and o3.
        assertEquals("t3 o3 u2", saved("save_curToken") + " " + saved("save_curOpenId") + " " + saved("save_curUserId"));
    }

    /**
     * The saved values are private static fields with no getter, so they are read by reflection.
     */
    private static String saved(String name) throws Exception {
        Field field = FennolorAboardSDK.class.getDeclaredField(name);
        field.setAccessible(true);
        return (String) field.get(null);
    }

    @Test
    public void loginAnswersFromTheService() {
        ZLCallbackListener login = FennoLorSDK.loginListener;
        // Code 0 with accountinfo: the token gets "$sdk$1.0$100", uni_userid gets "$szn" and
        // userid "42" becomes the login message.
        login.onResponse(0, "{\"accountinfo\":{\"token\":\"abc\",\"uni_userid\":\"u7\",\"userid\":\"42\"}}");
        assertEquals("abc$sdk$1.0$100", sdk.getAccount().getToken());
        assertEquals("u7$szn", sdk.getAccount().getUserId());

        login.onResponse(0, "{\"token\":\"abc\"}");
        login.onResponse(-2, "");
        login.onResponse(3, "");
        login.onResponse(1, "");
        // Four further replies yield three failures, so one of them sends the game nothing.
        assertEquals("[" + INIT_DONE + ", login {msg=42, status=0}, " + LOGIN_FAILED + ", " + LOGIN_FAILED + ", "
                + LOGIN_FAILED + "]", answers.toString());
    }

    @Test
    public void guestQuickLoginSignsInThroughQuickStart() {
        // guestQuickLogin returns "" and signs in through quickStart, so a login success follows
        // the init answer.
        assertEquals("", sdk.customAction("guestQuickLogin", extra(), null));

        assertTrue(log("FennoLorSDK").contains("quickStart\n"));
        assertTrue(answers.get(1).startsWith("login {msg="));
        assertTrue(answers.get(1).endsWith(", status=0}"));
        assertTrue(sdk.getAccount().getUserId().endsWith("$szn"));
    }

    @Test
    public void logoutSucceedsAtOnce() {
        sdk.logout();

        // Logout needs no reply from the service; it answers as soon as it is called.
        assertEquals("logout {msg=logout success, status=0}", answers.get(1));
    }

    @Test
    public void payHandsTheOrderOnAndReportsEachAnswer() {
        sdk.pay(new OrderParams("gem_60", "order-1", 600, 3, "role-1",
                "{\"NotifyUrl\":\"http://127.0.0.1:8080/notify\",\"ApplyOrderIdExt\":\"x1\"}"));
        // count is always 1, and notifyUrl and ext are taken from the ext JSON's NotifyUrl and
        // ApplyOrderIdExt.
        assertTrue(log("FennoLorSDK").contains("pay productId=gem_60 orderNum=order-1 price=600 count=1 serverId=3"
                + " notifyUrl=http://127.0.0.1:8080/notify roleId=role-1 ext=x1"));

        FennoLorSDK.payListener.onResponse(8, "", "order-1");
        FennoLorSDK.payListener.onResponse(10, "", "order-1");
        FennoLorSDK.payListener.onResponse(7, "", "order-1");
        // Codes 8, 10 and 7 map to failed, success and cancelled.
        assertEquals("[pay {msg=pay failed!, status=-1}, pay {msg=pay success!, status=0}, "
                + "pay {msg=pay cancelled!, status=1}]", answers.subList(1, answers.size()).toString());
    }

    @Test
    public void payWithBadExtShowsAToastAndFails() {
        sdk.pay(new OrderParams("gem_60", "order-2", 600, 3, "role-1", "not json"));
        sdk.pay(new OrderParams("gem_60", "order-3", 600, 3, "role-1", "{\"NotifyUrl\":\"http://127.0.0.1\"}"));

        assertEquals("网络繁忙，请重新支付", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("[pay {msg=pay failed info, status=-1}, pay {msg=pay failed info, status=-1}]",
                answers.subList(1, answers.size()).toString());
        // Both bad exts stop before any pay call is logged: one is not JSON, the other lacks
        // ApplyOrderIdExt. Each shows a toast and answers a failure.
        assertFalse(log("FennoLorSDK").contains("pay productId"));
    }

    @Test
    public void submitUserInfoHandsRoleAndLevelOn() {
        UserInfo role = new UserInfo();
        role.setRoleId("r1");
        role.setLv("5");
        sdk.submitUserInfo(SDKBase.UserInfoType.LOGIN, role, done);
        sdk.submitUserInfo(SDKBase.UserInfoType.ROLE_LEVEL_CHANGE, role, done);
        role.setRoleId("");
        sdk.submitUserInfo(SDKBase.UserInfoType.LOGIN, role, done);

        String log = log("FennoLorSDK");
        assertTrue(log.contains("submitExtendInfo {RoleId=r1}\naddLoggerWihtFaceBook LevelAchieved {level=5}\n"));
        // LOGIN submits the role id and ROLE_LEVEL_CHANGE logs LevelAchieved with the level. The
        // third call's empty role id is skipped, so submitExtendInfo appears only once.
        assertEquals(log.indexOf("submitExtendInfo"), log.lastIndexOf("submitExtendInfo"));
        // The completion callback runs on all three calls, including the skipped one.
        assertEquals(3, completed);
    }

    @Test
    public void backKeyStopsHereOtherCallsReachTheBase() {
        // The back key returns false and does not run the callback; the volume key, onPause and
        // onResume each run it once.
        assertFalse(sdk.onKeyDown(KeyEvent.KEYCODE_BACK, null, done));
        assertEquals(0, completed);
        assertFalse(sdk.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null, done));
        sdk.onPause(done);
        sdk.onResume(done);
        assertEquals(3, completed);
    }
}
