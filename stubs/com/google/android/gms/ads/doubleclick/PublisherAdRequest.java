/* Stand-in for the Google Mobile Ads SDK (not rebuilt): an ad manager request. */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {
    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
