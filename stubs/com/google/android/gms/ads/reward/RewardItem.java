/* Stand-in for the Google Mobile Ads SDK (not rebuilt): the reward of a watched video. */
package com.google.android.gms.ads.reward;

public class RewardItem {
    public String getType() {
        return "reward";
    }

    public int getAmount() {
        return 1;
    }
}
