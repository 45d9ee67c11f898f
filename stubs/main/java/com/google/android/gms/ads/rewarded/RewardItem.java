/* Stand-in for Google Mobile Ads' RewardItem (plain). */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
