/*
 * Stand-in for the StartApp ad SDK, which no package registry serves: an ad service with no fill.
 * showAd ends, on the main looper, in the listener's adNotDisplayed.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void showAd(AdDisplayListener listener) {
        Log.i("StartApp", "showAd: no fill");
        new Handler(Looper.getMainLooper()).post(() -> listener.adNotDisplayed(this));
    }
}
