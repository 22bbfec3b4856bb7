/* Stand-in for the Vungle SDK (not rebuilt): play settings. */
package com.vungle.warren;

public class AdConfig {
    public void setMuted(boolean muted) {
    }
}
