/*
 * Single no-argument hook that UnityApiAbsorb calls when an ad grants a reward.
 */
package com.bradaNo;

public interface HtmlCallback {
    void onCallback();
}
