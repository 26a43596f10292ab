/*
 * Stand-in for the Appnext ad SDK, which no package registry serves: an ad service with no fill.
 * loadAd ends, on the main looper, in the listener's onError.
 */
package com.appnext.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.appnext.core.AppnextError;

public class BannerView extends View {
    private BannerListener listener;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(BannerAdRequest request) {
        Log.i("Appnext", "banner: no fill");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onError(new AppnextError());
        });
    }
}
