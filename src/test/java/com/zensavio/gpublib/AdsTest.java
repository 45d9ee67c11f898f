package com.zensavio.gpublib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import natives.NativeSide;

import org.cocos2dx.cpp.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    static String adCalls() {
        return NativeSide.callsOf("rewardAdLoaded", "rewardAdLoadFailed", "rewardAdShowed", "rewardAdShowFailed",
                "earnReward", "rewardAdClosed").toString();
    }

    @Test
    public void loadShowRewardAndClose() {
        AppRun.start();
        AdMobWrapper.showRewardAd();
        AdMobWrapper.loadRewardAd("unit-1");
        assertFalse("the load answers after the call returns", AdMobWrapper.isRewardAdLoaded());
        AppRun.waitFor(() -> adCalls().contains("rewardAdLoaded"));
        assertTrue(AdMobWrapper.isRewardAdLoaded());

        AdMobWrapper.showRewardAd();
        AppRun.waitFor(() -> adCalls().contains("rewardAdClosed"));
        assertEquals("[rewardAdLoaded(), rewardAdShowed(), earnReward(reward,1), rewardAdClosed()]", adCalls());
        assertFalse(AdMobWrapper.isRewardAdLoaded());
        AdMobWrapper.showRewardAd();
        AppRun.waitFor(() -> true);
        assertEquals("nothing more without a loaded ad", 4, NativeSide.callsOf("rewardAdLoaded", "rewardAdShowed", "earnReward", "rewardAdClosed").size());
    }

    @Test
    public void failedLoad() {
        AppRun.start();
        AdMobWrapper.loadRewardAd("");
        AppRun.waitFor(() -> adCalls().contains("rewardAdLoadFailed"));
        assertEquals("[rewardAdLoadFailed()]", adCalls());
        assertFalse(AdMobWrapper.isRewardAdLoaded());
    }

    @Test
    public void advertisingIdIsFetchedOnceAndNotified() {
        AppRun.start();
        AdIdUtil.initAdId();
        AppRun.waitFor(() -> NativeSide.callsOf("nativeNotifyAdIdUpdated").size() == 1);
        String id = AdIdUtil.getAdId();
        assertEquals(36, id.length());
        AdIdUtil.initAdId();
        assertEquals(2, NativeSide.callsOf("nativeNotifyAdIdUpdated").size());
        assertEquals(id, AdIdUtil.getAdId());
    }
}
