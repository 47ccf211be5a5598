/*
 * Reports whether location is switched on, counting either the GPS or the network provider, and
 * when neither is on sends the user to the system location settings screen.
 */
package com.alvatia.sufferer.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class CommonUtils {

    /** Sends the user to the location settings when location is off. */
    public static void toGoGPS(Context context) {
        if (!isGpsEnable(context)) {
            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    public static boolean isGpsEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Network location alone is enough to count as on.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
