/*
 * Stand-in for the Appnext ad SDK, which no package registry serves: an ad service with no fill.
 */
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String error);
}
