package com.bradaNo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.ads.channels.ChannelType;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoReadyTest {

    @Test
    public void readyExactlyWhenAVideoOrAnAllowedInterstitialCanShow() throws Exception {
        // the video finds no fill; the first interstitial load fails, its retry a minute later loads
        RewardedVideoAd.nextLoadError = AdRequest.ERROR_CODE_NO_FILL;
        PublisherInterstitialAd.nextLoadError = AdRequest.ERROR_CODE_NETWORK_ERROR;
        GameHost.start(GameHost.json(VideoRulesTest.CONFIG));
        assertFalse(UnityApiAbsorb.checkVideoIsReadyToPlay());
        GameHost.settle(61000);
        assertTrue(ChannelType.admob.Manager().isBlocked(AdType.Video));
        assertTrue(ChannelType.admob.Manager().canShowAd(AdType.AD));
        assertTrue(UnityApiAbsorb.checkVideoIsReadyToPlay());
        // while the reward cooldown runs the interstitial is not allowed in the video's place
        UnityApiAbsorb.next_show_time = 3600;
        UnityApiAbsorb.rewardAdStartTime = System.currentTimeMillis();
        assertFalse(UnityApiAbsorb.checkVideoIsReadyToPlay());
    }
}
