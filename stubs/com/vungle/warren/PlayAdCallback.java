/* Stand-in for the Vungle SDK (not rebuilt): play events. */
package com.vungle.warren;

public interface PlayAdCallback {
    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

    void onError(String placementId, Throwable throwable);
}
