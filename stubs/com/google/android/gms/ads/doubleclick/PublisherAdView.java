/* Stand-in for the Google Mobile Ads SDK (not rebuilt): a banner view, a plain coloured box once loaded. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

public class PublisherAdView extends View {
    public static int nextLoadError = -1;
    private AdListener listener = new AdListener();
    private String adUnitId;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... sizes) {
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
                    setBackgroundColor(Color.rgb(255, 193, 7));
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
    }
}
