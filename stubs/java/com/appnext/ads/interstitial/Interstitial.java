/*
 * Stand-in for the Appnext ad SDK, which no package registry serves: an ad service with no fill.
 * showAd and getECPM end, on the main looper, in the error callbacks.
 */
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnECPMLoaded;

public class Interstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnAdError onAdError;

    public Interstitial(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public void setOnAdErrorCallback(OnAdError onAdError) {
        this.onAdError = onAdError;
    }

    public void setOnAdClosedCallback(OnAdClosed onAdClosed) {
    }

    public void showAd() {
        Log.i("Appnext", "interstitial: no fill");
        handler.post(() -> {
            if (onAdError != null) onAdError.adError(AppnextError.NO_ADS);
        });
    }

    public void getECPM(OnECPMLoaded onECPMLoaded) {
        Log.i("Appnext", "interstitial eCPM: no fill");
        handler.post(() -> onECPMLoaded.error(AppnextError.NO_ADS));
    }
}
