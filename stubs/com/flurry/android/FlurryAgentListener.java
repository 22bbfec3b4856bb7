/* Stand-in for the Flurry analytics SDK (not rebuilt): session events. */
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
