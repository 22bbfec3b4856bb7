/* Stand-in for the Google Mobile Ads SDK (not rebuilt): an interstitial; a show opens and closes it. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;

public class PublisherInterstitialAd {
    public static int nextLoadError = -1;
    private AdListener listener = new AdListener();
    private String adUnitId;
    private boolean loaded = false;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        final int error = nextLoadError;
        nextLoadError = -1;
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (error >= 0) {
                    listener.onAdFailedToLoad(error);
                } else {
                    loaded = true;
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }
}
