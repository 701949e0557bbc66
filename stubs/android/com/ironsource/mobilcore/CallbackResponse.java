/*
 * Stand-in for ironSource MobileCore's interstitial callback, only the members the app uses. The
 * SDK is not served here and no ads are shown here: MobileCore.showInterstitial calls
 * onConfirmation at once with INTERSTITIAL_NOT_SHOWN.
 */
package com.ironsource.mobilcore;

public interface CallbackResponse {

    enum TYPE {
        INTERSTITIAL_NOT_SHOWN
    }

    void onConfirmation(TYPE type);
}
