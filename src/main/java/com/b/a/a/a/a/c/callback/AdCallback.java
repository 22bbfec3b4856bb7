/*
 * Callbacks for an ad opening or closing, each offered plain, with a tag, or with a tag and
 * source.
 */
package com.b.a.a.a.a.c.callback;

public interface AdCallback {
    void onAdOpen();

    void onAdOpenWith(String tag);

    void onAdOpenWithSource(String tag, String source);

    void onAdClose();

    void onAdCloseWith(String tag);

    void onAdCloseWithSource(String tag, String source);
}
