/*
 * Stand-in for the StartApp ad SDK, which no package registry serves: an ad service with no fill.
 * Initialisation and consent record nothing.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
    }
}
