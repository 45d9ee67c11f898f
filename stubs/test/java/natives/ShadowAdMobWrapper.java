/* Stand-in for the game's native side: a Robolectric shadow answering the natives of AdMobWrapper. */
package natives;

import com.zensavio.gpublib.AdMobWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdMobWrapper.class)
public class ShadowAdMobWrapper {
    @Implementation
    protected static void rewardAdClosed() {
        NativeSide.record("rewardAdClosed");
    }

    @Implementation
    protected static void rewardAdShowed() {
        NativeSide.record("rewardAdShowed");
    }

    @Implementation
    protected static void rewardAdShowFailed() {
        NativeSide.record("rewardAdShowFailed");
    }

    @Implementation
    protected static void rewardAdLoadFailed() {
        NativeSide.record("rewardAdLoadFailed");
    }

    @Implementation
    protected static void rewardAdLoaded() {
        NativeSide.record("rewardAdLoaded");
    }

    @Implementation
    protected static void earnReward(String type, int amount) {
        NativeSide.record("earnReward", type, amount);
    }
}
