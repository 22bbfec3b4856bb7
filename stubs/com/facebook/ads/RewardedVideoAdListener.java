/* Stand-in for the Facebook Audience Network SDK (not rebuilt): rewarded video events. */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
