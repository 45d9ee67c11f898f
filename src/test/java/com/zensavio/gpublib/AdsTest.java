/*
 * Robolectric tests of the reward ad flow through AdMobWrapper, whose native callbacks NativeSide
 * records by name, and of the advertising id lookup in AdIdUtil.
 */
package com.zensavio.gpublib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import natives.NativeSide;

import org.cocos2dx.cpp.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Joins the recorded reward ad callbacks into one string, so a test can match a single name or
     * the full sequence.
     */
    static String adCalls() {
        return NativeSide.callsOf("rewardAdLoaded", "rewardAdLoadFailed", "rewardAdShowed", "rewardAdShowFailed",
                "earnReward", "rewardAdClosed").toString();
    }

    @Test
    public void loadShowRewardAndClose() throws Exception {
        AppRun.start();
        // A show before any load must produce no callback, because the exact sequence asserted
        // later would fail on a stray rewardAdShowFailed.
        AdMobWrapper.showRewardAd();
        AdMobWrapper.loadRewardAd("unit-1");
        assertFalse("the load answers after the call returns", AdMobWrapper.isRewardAdLoaded());
        AppRun.waitFor(() -> adCalls().contains("rewardAdLoaded"));
        assertTrue(AdMobWrapper.isRewardAdLoaded());

        AdMobWrapper.showRewardAd();
        AppRun.waitFor(() -> adCalls().contains("rewardAdClosed"));
        // One show yields showed, a reward with amount 1, then closed, with no failure of any load
        // or show.
        assertEquals("[rewardAdLoaded(), rewardAdShowed(), earnReward(reward,1), rewardAdClosed()]", adCalls());
        // Showing consumes the ad, so a new load is needed before the next show.
        assertFalse(AdMobWrapper.isRewardAdLoaded());
        AdMobWrapper.showRewardAd();
        // A wait whose condition is already true, used only to let queued work run before
        // counting.
        AppRun.waitFor(() -> true);
        // Still four calls: the third show found no loaded ad and reported nothing under these
        // names.
        assertEquals("nothing more without a loaded ad", 4, NativeSide.callsOf("rewardAdLoaded", "rewardAdShowed", "earnReward", "rewardAdClosed").size());

        // The game asks to show, then to load again, before the UI thread runs the show.
        AdMobWrapper.loadRewardAd("unit-1");
        AppRun.waitFor(AdMobWrapper::isRewardAdLoaded);
        // Both requests come from one thread that is not the UI thread, in this order.
        Thread game = new Thread(() -> {
            AdMobWrapper.showRewardAd();
            AdMobWrapper.loadRewardAd("unit-1");
        });
        game.start();
        game.join();
        // Three rewardAdLoaded calls in all, yet rewardAdShowed stays at one from the first show,
        // so the show requested from the game thread yields no second showed call.
        AppRun.waitFor(() -> NativeSide.callsOf("rewardAdLoaded").size() == 3);
        assertEquals(1, NativeSide.callsOf("rewardAdShowed").size());
    }

    @Test
    public void failedLoad() {
        AppRun.start();
        // An empty unit id must fail to load and report only rewardAdLoadFailed.
        AdMobWrapper.loadRewardAd("");
        AppRun.waitFor(() -> adCalls().contains("rewardAdLoadFailed"));
        assertEquals("[rewardAdLoadFailed()]", adCalls());
        assertFalse(AdMobWrapper.isRewardAdLoaded());
    }

    @Test
    public void advertisingIdIsFetchedOnceAndNotified() throws Exception {
        AppRun.start();
        AdIdUtil.initAdId();
        // The first lookup notifies asynchronously, exactly once.
        AppRun.waitFor(() -> NativeSide.callsOf("nativeNotifyAdIdUpdated").size() == 1);
        String id = AdIdUtil.getAdId();
        // The id is checked only by length, the 36-character form of a UUID string.
        assertEquals(36, id.length());
        AdIdUtil.initAdId();
        // With an id already known, a second init notifies again at once without a wait and keeps
        // the same id.
        assertEquals(2, NativeSide.callsOf("nativeNotifyAdIdUpdated").size());
        assertEquals(id, AdIdUtil.getAdId());

        // A lookup that gave no id is made again.
        Field adId = AdIdUtil.class.getDeclaredField("adId");
        adId.setAccessible(true);
        // Clearing the private static field by reflection makes the next init act as if the lookup
        // had found nothing; set ignores the null instance for a static field.
        adId.set(null, null);
        AdIdUtil.initAdId();
        AppRun.waitFor(() -> NativeSide.callsOf("nativeNotifyAdIdUpdated").size() == 3);
        assertEquals(id, AdIdUtil.getAdId());
    }
}
