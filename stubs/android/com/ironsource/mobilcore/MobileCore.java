/*
 * Stand-in for ironSource's MobileCore ad SDK, only the members the app calls. The SDK is not
 * served here and no ads are shown here: init and the listener do nothing, no ad unit ever becomes
 * ready, and showInterstitial shows nothing and confirms at once so the caller goes on.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Context;

public class MobileCore {

    public enum LOG_TYPE {
        PRODUCTION
    }

    public enum AD_UNITS {
        ALL_UNITS,
        STICKEEZ
    }

    public enum AD_UNIT_SHOW_TRIGGER {
        APP_EXIT
    }

    public static void init(Context context, String devHashCode, LOG_TYPE logType, AD_UNITS... adUnits) {
    }

    /**
     * Kept nowhere: no ad unit event ever happens here.
     */
    public static void setAdUnitEventListener(AdUnitEventListener listener) {
    }

    public static void showStickee(Activity activity) {
    }

    /**
     * Shows no ad and confirms at once.
     */
    public static void showInterstitial(Activity activity, AD_UNIT_SHOW_TRIGGER trigger, CallbackResponse callback) {
        if (callback != null)
            callback.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_NOT_SHOWN);
    }
}
