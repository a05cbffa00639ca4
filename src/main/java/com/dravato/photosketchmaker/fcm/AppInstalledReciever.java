package com.dravato.photosketchmaker.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravato.photosketchmaker.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Registered by MainActivity for PACKAGE_ADDED. When the added package is the one that a promo
 * notification advertised, its install is logged to analytics.
 */
public class AppInstalledReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        // The data of PACKAGE_ADDED is package:<name>, so the scheme-specific part is the bare
        // package name.
        String installed = intent.getData().getSchemeSpecificPart();
        String promoted = context.getSharedPreferences(MainActivity.FCM_PREF_NAME, Context.MODE_PRIVATE)
                .getString("appPackageNameFromFCM", null);
        // The match is exact and case-sensitive. If no promo was ever stored, promoted is null and
        // nothing is logged.
        if (installed != null && installed.equals(promoted)) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, installed);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "installed");
            FirebaseAnalytics.getInstance(context).logEvent("promo_app_installed", params);
        }
    }
}
