/* Stand-in for the Facebook Audience Network SDK (not rebuilt): an ad unit. */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
