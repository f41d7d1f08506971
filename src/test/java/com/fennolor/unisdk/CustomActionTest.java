/*
 * Calls FennolorAboardSDK.customAction with each action name the adapter handles. Each test checks
 * the return value, what the recorder hears, and what is logged under the tags FennoLorSDK and
 * fennolor and under SDKBase's class name. act clears the recorded answers first, so an assertion
 * sees only that call's answers. The log is never cleared within a test, so checks use contains
 * and endsWith on everything logged so far.
 */
package com.fennolor.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CustomActionTest extends SdkTestCase {

    /**
     * Clearing first removes the init answer from setup and any earlier action; the extras come
     * from alternating key/value arguments.
     */
    private String act(String name, String... keysAndValues) {
        answers.clear();
        return sdk.customAction(name, extra(keysAndValues), recorder);
    }

    @Test
    public void showUserCenterOpensIt() {
        // The action returns the empty string and only triggers startUserCenter.
        assertEquals("", act("showUserCenter"));
        assertTrue(log("FennoLorSDK").contains("startUserCenter\n"));
    }

    @Test
    public void share2FacebookNeedsAllFourFields() {
        // targetUrl is missing, so the adapter logs a params error under "fennolor" and makes no
        // share call.
        act("share2Facebook", "imageUrl", "http://127.0.0.1/i.png", "title", "T", "description", "D");
        assertFalse(log("FennoLorSDK").contains("shareGameAppWithType"));
        assertTrue(log("fennolor").contains("share params error"));

        act("share2Facebook", "imageUrl", "http://127.0.0.1/i.png", "title", "T", "description", "D",
                "targetUrl", "http://127.0.0.1/game");
        String log = log("FennoLorSDK");
        assertTrue(log.contains("imageUrl=http://127.0.0.1/i.png"));
        assertTrue(log.contains("targetUrl=http://127.0.0.1/game"));
        // The share line ends with the platform name and a number the adapter passes along with
        // it.
        assertTrue(log.endsWith("} facebook 3000\n"));
    }

    @Test
    public void sharePictureTakesTheAppLabelForAMissingTitle() {
        act("SharePicture", "platform", "line", "picture_path", "/sdcard/p.png", "describe", "D",
                "linkUrl", "http://127.0.0.1/game");
        String log = log("FennoLorSDK");
        // With no title key at all, the title falls back to the app's label, "Fennolor Game".
        assertTrue(log.contains("title=Fennolor Game"));
        assertTrue(log.contains("imageUrl=/sdcard/p.png"));
        assertTrue(log.endsWith("} line 3002\n"));

        act("SharePicture", "platform", "line", "picture_path", "/sdcard/p.png", "title", "", "describe", "D",
                "linkUrl", "http://127.0.0.1/game");
        // A title key that is present but empty makes the call log nothing new, so the whole log
        // is unchanged.
        assertEquals(log, log("FennoLorSDK"));
    }

    @Test
    public void submitAdsInfoLogsTheTypeWithItsPrice() {
        act("submitAdsInfo", "type", "ad_view", "price", "1.5");
        act("submitAdsInfo", "type", "ad_click");
        act("submitAdsInfo", "price", "2");
        // The third call has no type and logs nothing; a missing price gives "null" instead of a
        // params map.
        assertTrue(log("FennoLorSDK").endsWith(
                "addLoggerWihtFaceBook ad_view {price=1.5}\naddLoggerWihtFaceBook ad_click null\n"));
    }

    @Test
    public void sendFacebookEventAddsAPresentKeyAndValue() {
        act("sendFacebookEvent", "eventName", "tutorial", "eventKey", "step", "eventValue", "3");
        act("sendFacebookEvent", "eventName", "tutorial", "eventKey", "", "eventValue", "3");
        act("sendFacebookEvent", "eventKey", "step", "eventValue", "3");
        // An empty eventKey gives empty params; a call without eventName logs nothing.
        assertTrue(log("FennoLorSDK").endsWith(
                "addLoggerWihtFaceBook tutorial {step=3}\naddLoggerWihtFaceBook tutorial {}\n"));
    }

    @Test
    public void channelQueriesAnswerFromTheConfigAndInitState() {
        assertEquals("aboard", act("getChannelType"));
        assertEquals("1001", act("getChannelId"));
        // getChannelType answers only by return value; getChannelId also sends onGetChannelId, and
        // act cleared the list between the two calls.
        assertEquals("[onGetChannelId {channelId=1001}]", answers.toString());
        assertEquals("100", act("getAppId"));
        assertEquals("[onGetAppId {appId=100}]", answers.toString());
        // "0" here means initialised, since setup's init succeeded.
        assertEquals("0", act("isInit"));
        assertEquals("[onIsInit {isInit=0}]", answers.toString());

        // A fresh SDK that was never initialised answers "-1" and accepts a null callback.
        assertEquals("-1", new FennolorAboardSDK().customAction("isInit", extra(), null));
    }

    @Test
    public void getProductPriceAnswersTheKnownSkus() {
        act("getProductPrice", "gem_60", "", "gem_unknown", "");
        // The unknown SKU is left out of the answer, and a null callback still returns "".
        assertEquals("[onGetProductPrice {gem_60=$0.99}]", answers.toString());
        assertEquals("", sdk.customAction("getProductPrice", extra("gem_60", ""), null));
    }

    @Test
    public void setUserAuanyExtInfoHandsExtInfoOn() {
        act("setUserAuanyExtInfo", "extinfo", "{\"vip\":2}");
        assertTrue(log("FennoLorSDK").contains("setUserAuanyExtInfo {\"vip\":2}\n"));
    }

    @Test
    public void otherNamesGoToThePluginThenTheBase() {
        // appKey is not an adapter action, so it falls through to UnisdkInterfacePlugin, which
        // answers from the config.
        assertEquals("fennolor-app-key", act("appKey"));
        assertEquals("[appKey {appKey=fennolor-app-key}]", answers.toString());

        // A name that neither the adapter nor the config knows reaches SDKBase, which returns "",
        // sends nothing and logs under its own class name.
        assertEquals("", act("noSuchAction"));
        assertEquals("[]", answers.toString());
        assertTrue(log("com.fennolor.sdk.core.open.SDKBase").contains("unknown custom action noSuchAction"));
    }
}
