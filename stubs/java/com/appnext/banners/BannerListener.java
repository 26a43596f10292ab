/*
 * Stand-in for the Appnext ad SDK, which no package registry serves: an ad service with no fill.
 */
package com.appnext.banners;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

public class BannerListener {
    public void onError(AppnextError error) {
    }

    public void onAdLoaded(String bannerId, AppnextAdCreativeType creativeType) {
    }

    public void adImpression() {
    }

    public void onAdClicked() {
    }
}
