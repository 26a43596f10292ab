/*
 * Stand-in for the Appnext ad SDK, which no package registry serves: an ad service with no fill.
 */
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
