/*
 * Stand-in for the Appnext ad SDK, which no package registry serves: an ad service with no fill.
 */
package com.appnext.core.callbacks;

import com.appnext.core.ECPM;

public interface OnECPMLoaded {
    void ecpm(ECPM ecpm);

    void error(String error);
}
