package com.zensavio.gpublib;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.cocos2dx.cpp.AppActivity;

public class AdMobWrapper {
    /**
     * Must be set through setActivity before any load or show, since every call uses it without a
     * null check.
     */
    private static AppActivity s_Activity = null;

    /**
     * Non-null only from a successful load until dismissal or a failed show; this is the only
     * loaded flag.
     */
    private static volatile RewardedAd s_RewardAd = null;

    public static boolean isAdEnabled() {
        return true;
    }


    public static boolean isRewardAdLoaded() {
        if (s_RewardAd != null) {
            return true;
        }
        return false;
    }


    /**
     * Clears any earlier ad first, so isRewardAdLoaded stays false until the new load succeeds.
     */
    public static void loadRewardAd(String unitId) {
        s_RewardAd = null;
        final String adUnitId = unitId;


        // A new callback is made for each load and attached to the ad once it has loaded.
        FullScreenContentCallback analyticsCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared on dismissal so a shown ad is never shown twice; a new load is needed.
                s_RewardAd = null;
                Log.d("AdMobWrapper", "Ad did dismiss full screen content.");
                // Native callbacks are always posted to the GL thread rather than run on the
                // calling thread.
                s_Activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardAdClosed();
                    }
                });
                s_RewardAd = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d("AdMobWrapper", "Ad did fail to present full screen content.");
                s_Activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardAdShowFailed();
                    }
                });
                s_RewardAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d("AdMobWrapper", "Ad did present full screen content.");
                s_Activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardAdShowed();
                    }
                });
            }
        };

        s_Activity.runOnUiThread( new Runnable() {
            @Override
            public void run() {

                // The load is started on the UI thread.
                RewardedAd.load(s_Activity, adUnitId,
                        new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.d("AdMobWrapper", "Rewarded ad failed to load with error: " + loadAdError.toString());

                                s_Activity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        rewardAdLoadFailed();
                                    }
                                });

                                s_RewardAd = null;
                            }

                            @Override
                            public void onAdLoaded(RewardedAd rewardedAd) {
                                // Stored before native code is notified, so a show request made
                                // from rewardAdLoaded finds the ad.
                                s_RewardAd = rewardedAd;
                                s_RewardAd.setFullScreenContentCallback(analyticsCallback);
                                Log.d("AdMobWrapper", "Rewarded ad loaded.");
                                s_Activity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        rewardAdLoaded();
                                    }
                                });
                            }
                        });
            }
        });
    }


    public static void setActivity(AppActivity activity) {
        s_Activity = activity;
    }


    public static void showRewardAd() {
        // Does nothing when no ad is loaded, and native code gets no callback in that case.
        if (isRewardAdLoaded()) {
            s_Activity.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    // A load or dismissal may have cleared the ad since the check above; then
                    // nothing is shown, as when no ad was loaded.
                    RewardedAd rewardAd = s_RewardAd;
                    if (rewardAd == null) {
                        return;
                    }
                    rewardAd.show(s_Activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            Log.d("AdMobWrapper", "Earn reward.(" + rewardItem.getType() + ": " + rewardItem.getAmount() + ")");
                            // The reward type and amount are passed to native code on the GL
                            // thread.
                            s_Activity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    earnReward(rewardItem.getType(), rewardItem.getAmount());
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    private static native void rewardAdClosed();
    private static native void rewardAdShowed();
    private static native void rewardAdShowFailed();
    private static native void rewardAdLoadFailed();
    private static native void rewardAdLoaded();
    private static native void earnReward(String type, int amount);
}
