/*
 * Checks the third-party services the adapter wires up: Firebase messaging and analytics,
 * AppsFlyer, LINE login and a forced crash. Each test goes through customAction or a lifecycle
 * hook. It then inspects what the service libraries report or log under their own tags, and what
 * the recorder hears. Because the adapter registers its Firebase listeners during init, the
 * service test can expect game answers from index 1 on. Tests whose answers come from tasks or
 * another thread idle the main looper before asserting.
 */
package com.fennolor.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.fennolor.unisdk.services.FennolorFirebase;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ServicesTest extends SdkTestCase {
    /**
     * The adapter logs its own parameter errors under its class name.
     */
    private static final String TAG = FennolorAboardSDK.class.getName();

    @Test
    public void firebaseServiceForwardsTokensAndMessages() throws Exception {
        // getServiceInfo throws NameNotFoundException unless the service is declared in the
        // manifest, so this fails the test early if it is not registered.
        activity.getPackageManager().getServiceInfo(new ComponentName(activity, FennolorFirebase.class), 0);
        FennolorFirebase service = Robolectric.buildService(FennolorFirebase.class).create().get();

        service.onNewToken("tok-1");
        // The new token reaches the game as an event whose data is a JSON object holding it.
        assertEquals("onRefreshFirebaseToken {data={\"token\":\"tok-1\"}}", answers.get(1));

        HashMap<String, String> data = extra("title", "Hi", "body", "Raid at 8");
        service.onMessageReceived(new RemoteMessage(data));
        assertTrue(answers.get(2).startsWith("onFirebaseNotification "));
        // The message's data map is forwarded as a JSON string under "data".
        JSONObject forwarded = new JSONObject(lastParams.get("data"));
        assertEquals("Hi", forwarded.getString("title"));
        assertEquals("Raid at 8", forwarded.getString("body"));
    }

    @Test
    public void sendFirebaseEventTypesEachParam() {
        sdk.customAction("sendFirebaseEvent", extra("eventName", "purchase", "price", " 9.5", "tax", "abc",
                "quantity", "2", "score", "1.5", "item", "sword"), null);
        sdk.customAction("sendFirebaseEvent", extra(), null);
        sdk.customAction("sendFirebaseEvent", extra("price", "1"), null);

        String log = log("FirebaseAnalytics");
        assertTrue(log.startsWith("logEvent purchase "));
        // The expected types follow the key, not the text. price and tax become Doubles after
        // trimming, with "abc" giving 0.0. quantity and score become Longs, with "1.5" giving 0.
        // Other keys stay Strings.
        for (String param : new String[]{"price=9.5:Double", "tax=0.0:Double", "quantity=2:Long", "score=0:Long",
                "item=sword:String"}) {
            assertTrue(param, log.contains(" " + param));
        }
        assertFalse(log.contains("eventName"));
        // eventName names the event and is not sent as a param. The calls with empty extras or no
        // eventName log nothing, leaving one line.
        assertEquals(1, log.split("\n").length);
    }

    @Test
    public void firebaseUserAndTopicActions() {
        sdk.customAction("firebaseSetUserProperty", extra("vip", "2", "server", "s1"), null);
        sdk.customAction("firebaseSetUserId", extra("user_id", "u1"), null);
        sdk.customAction("firebaseSubscribeToTopic", extra("topic_name", "news"), null);
        sdk.customAction("firebaseSubscribeToTopic", extra("topic_name", "sale"), null);
        sdk.customAction("firebaseUnsubscribeFromTopic", extra("topic_name", "sale"), null);

        String log = log("FirebaseAnalytics");
        assertTrue(log.contains("setUserProperty vip=2\n"));
        assertTrue(log.contains("setUserProperty server=s1\n"));
        assertTrue(log.contains("setUserId u1\n"));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("news"));
        // Subscribing and then unsubscribing "sale" removes it while "news" stays.
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("sale"));
    }

    @Test
    public void refreshFirebaseTokenAnswersThroughTheTask() {
        sdk.customAction("refreshFirebaseToken", extra(), recorder);
        // The token answer comes from a task callback, so it arrives only after the main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();

        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals("onRefreshFirebaseToken {token=" + token + "}", answers.get(1));
    }

    @Test
    public void appsFlyerUserCurrencyAndId() {
        AppsFlyerProperties properties = AppsFlyerProperties.getInstance();
        sdk.customAction("setAppsFlyerUserId", extra("appsFlyerUserId", "player-9"), null);
        sdk.customAction("setAppsFlyerUserId", extra("appsFlyerUserId", ""), null);
        // The empty id is rejected with a logged error, and the earlier id stays set.
        assertEquals("player-9", properties.getString(AppsFlyerProperties.APP_USER_ID));
        assertTrue(log(TAG).contains("setAppsFlyerUserId params error!"));

        sdk.customAction("setAppsCurrencyCode", extra("currency", "EUR"), null);
        assertEquals("EUR", properties.getString(AppsFlyerProperties.CURRENCY_CODE));
        sdk.customAction("setAppsCurrencyCode", extra(), null);
        // With no currency extra, the currency resets to USD.
        assertEquals("USD", properties.getString(AppsFlyerProperties.CURRENCY_CODE));

        String id = sdk.customAction("getAppsFlyerId", extra(), recorder);
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(activity), id);
        // getAppsFlyerId both returns the id and answers it as onGetAppsFlyerId.
        assertEquals("onGetAppsFlyerId {appsFlyerId=" + id + "}", answers.get(1));
    }

    @Test
    public void sendAppsFlyerEventTurnsAPriceIntoAPurchase() throws InterruptedException {
        AppsFlyerLib.getInstance().setDebugLog(true);
        AppsFlyerLib.getInstance().init("test-dev-key", null, activity.getApplication());
        sdk.customAction("sendAppsFlyerEvent", extra("eventName", "buy", "eventValue", "{\"price\":9.99}"), null);
        sdk.customAction("sendAppsFlyerEvent", extra("eventName", "levelUp", "eventValue", "{\"level\":3}"), null);
        sdk.customAction("sendAppsFlyerEvent", extra("eventName", "bad", "eventValue", "not json"), null);

        assertTrue(log(TAG).contains("sendAppsFlyerEvent params error!"));
        long deadline = System.currentTimeMillis() + 10000;
        String log = log("AppsFlyer_5.4.3");
        // AppsFlyer sends events from its own thread, so this polls for up to ten seconds, idling
        // the main looper between checks.
        while (!log.contains("sendTrackingWithEvent: levelUp") && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            log = log("AppsFlyer_5.4.3");
        }
        assertTrue(log.contains("sendTrackingWithEvent: af_purchase"));
        assertTrue(log.contains("sendTrackingWithEvent: levelUp"));
        // A price in the event value turns the event into af_purchase under that name, so "buy"
        // itself is never sent; the non-JSON value sends nothing.
        assertFalse(log.contains("sendTrackingWithEvent: buy"));
        assertFalse(log.contains("sendTrackingWithEvent: bad"));
    }

    @Test
    public void lineLoginStartsLineAndReportsItsResult() {
        sdk.customAction("lineLogin", extra(), null);
        sdk.onActivityResult(1001, Activity.RESULT_CANCELED, null, null);
        // With a null callback, a LINE result reaches the game not at all.
        assertEquals(1, answers.size());

        sdk.customAction("lineLogin", extra(), recorder);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        // The LINE login activity is started with request code 1001 and the channel id from the
        // config.
        assertEquals("1234567890", started.intent.getStringExtra(LineLoginApi.EXTRA_CHANNEL_ID));

        Intent success = new Intent().putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, "SUCCESS")
                .putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "at-1").putExtra(LineLoginApi.EXTRA_USER_ID, "U1");
        sdk.onActivityResult(1001, Activity.RESULT_OK, success, null);
        assertEquals("0", lastParams.get("status"));
        assertEquals("at-1", lastParams.get("token"));
        assertEquals("U1", lastParams.get("userID"));
        assertTrue(lastParams.get("line_profile").contains("U1"));
        // Success answers status "0" with the token, the user id, and profile and credential
        // strings that contain them.
        assertTrue(lastParams.get("line_credential").contains("at-1"));

        sdk.onActivityResult(1001, Activity.RESULT_CANCELED,
                new Intent().putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, "CANCEL"), null);
        // A CANCEL response answers status "1".
        assertEquals("lineLogin {msg=LINE login Canceled by user, status=1}", answers.get(2));
        sdk.onActivityResult(1001, Activity.RESULT_CANCELED, null, null);
        // A null intent answers status "-1" with the LINE error text.
        assertEquals("lineLogin {msg=LineApiError{message='Callback intent is null'}, status=-1}", answers.get(3));
        sdk.onActivityResult(7, Activity.RESULT_OK, success, null);
        // A result for any other request code is ignored, so the count stays at four.
        assertEquals(4, answers.size());
    }

    @Test
    public void testCrashlyticsThrows() {
        // The action is expected to throw a RuntimeException out through customAction.
        assertThrows(RuntimeException.class, () -> sdk.customAction("testCrashlytics", extra(), null));
    }
}
