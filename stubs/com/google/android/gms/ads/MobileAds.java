/*
 * Stand-in for the ad service (not served here): no ad network; every request is filled with a
 * plain test ad, answered on the main thread after the call has returned.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
