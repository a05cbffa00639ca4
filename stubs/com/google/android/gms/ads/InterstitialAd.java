/*
 * Stand-in for the ad service (not served here): no ad network; every request is filled with a
 * plain test ad, answered on the main thread after the call has returned.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** The test ad has nothing to show: it closes straight away. */
    public void show() {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdClosed());
    }
}
