/*
 * Stand-in for ironSource MobileCore's ad unit listener, only the members the app uses. The SDK is
 * not served here and no ads are shown here, so MobileCore never calls it.
 */
package com.ironsource.mobilcore;

public interface AdUnitEventListener {

    enum EVENT_TYPE {
        AD_UNIT_READY
    }

    void onAdUnitEvent(MobileCore.AD_UNITS adUnit, EVENT_TYPE eventType);
}
