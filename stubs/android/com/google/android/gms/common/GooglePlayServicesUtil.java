/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (availability check), only the members
 * the app calls. The real one ships in play-services-base, and its check wants Google's signed
 * Play services app on the phone, which no phone here has: it would refuse, and every sign-in and
 * sign-up would then post a null device id. This stand-in answers that the phone's Play services
 * are there. ConnectionResult is the real class from play-services-basement.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    /**
     * The phone's Play services are there.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * No error code is one the user could fix here.
     */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    /**
     * Never reached, since the check always succeeds; a plain dialog.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new Dialog(activity);
    }
}
