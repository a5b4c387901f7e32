/*
 * Drives the reward video through the demo's buttons and ToponAdSDKHelper, recording each
 * XYAdCallback event as text so a test can compare a whole sequence at once. Each test clears the
 * helper's ad object first, because the helper is a singleton that outlives activities. It then
 * starts MainActivity and installs the recording callback.
 */
package com.example.xysdkdemo;

import static org.junit.Assert.assertEquals;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.veldaza.ad.XYAdCallback;
import com.veldaza.ad.topon.ToponAdSDKHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The reward video from the demo's buttons, through ToponAdSDKHelper and the ad stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {

    private MainActivity game;
    /**
     * Events in arrival order, each as the callback name plus the ad type; the reward video
     * reports type 2 throughout.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void start() {
        // Clears the ad object an earlier test left on the shared singleton, so this test's loads
        // start with no ad object.
        ReflectionHelpers.setField(ToponAdSDKHelper.getInstance(), "mRewardVideoAd", null);
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        ToponAdSDKHelper.getInstance().init(game, new XYAdCallback() {
            public void onAdLoadSuccess(int adType) { heard.add("loaded " + adType); }
            public void onAdLoadFail(int adType) { heard.add("load failed " + adType); }
            public void onAdShow(int adType) { heard.add("shown " + adType); }
            public void onAdFail(int adType) { heard.add("failed " + adType); }
            public void onAdClose(int adType) { heard.add("closed " + adType); }
            public void onRewarded() { heard.add("rewarded"); }
            public void onAdClicked(int adType) { heard.add("clicked " + adType); }
        });
    }

    @Test
    public void showFirstPlaysTheAdLoadedAtStartThenToastsAndLoadsAgain() {
        // The first show plays the ad loaded during start-up, so show, reward and close arrive
        // together.
        game.findViewById(R.id.demo_ad_show).performClick();
        assertEquals("[shown 2, rewarded, closed 2]", heard.toString());
        heard.clear();
        game.findViewById(R.id.demo_ad_show).performClick();
        // After a close no ad is ready, so the click only toasts the load-failure message and
        // starts a new load, which reports loaded 2.
        assertEquals("广告内容加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("[loaded 2]", heard.toString());
        // heard is not cleared before this click, so the expected list keeps the earlier load
        // entry ahead of the new show sequence.
        game.findViewById(R.id.demo_ad_show).performClick();
        assertEquals("[loaded 2, shown 2, rewarded, closed 2]", heard.toString());
    }

    @Test
    public void clickAndPlayFailureReachTheGame() {
        // Takes the listener the helper gave its ad object and fires SDK events on it directly,
        // checking that click and play failure are forwarded as onAdClicked and onAdFail.
        Object ad = ReflectionHelpers.getField(ToponAdSDKHelper.getInstance(), "mRewardVideoAd");
        ATRewardVideoListener listener = ReflectionHelpers.getField(ad, "listener");
        listener.onRewardedVideoAdPlayClicked(new ATAdInfo("p"));
        listener.onRewardedVideoAdPlayFailed(new AdError("1", "x"), new ATAdInfo("p"));
        assertEquals("[clicked 2, failed 2]", heard.toString());
    }

    @Test
    public void emptyPlacementFailsToLoad() {
        // With an empty placement id and no ad object, the load button's load reports
        // onAdLoadFail.
        ReflectionHelpers.setField(ToponAdSDKHelper.getInstance(), "rewardId", "");
        ReflectionHelpers.setField(ToponAdSDKHelper.getInstance(), "mRewardVideoAd", null);
        game.findViewById(R.id.demo_ad_load).performClick();
        assertEquals("[load failed 2]", heard.toString());
    }
}
