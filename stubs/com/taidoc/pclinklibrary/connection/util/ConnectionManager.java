// Stand-in for the meter SDK's ConnectionManager: makes the LE link object of a screen.
package com.taidoc.pclinklibrary.connection.util;

import android.os.Handler;

import com.taidoc.pclinklibrary.connection.AndroidBluetoothConnection;

public class ConnectionManager {

    /**
     * The link reports its state changes to this handler (what 1, arg1 the new state).
     */
    public static AndroidBluetoothConnection createAndroidBluetoothConnection(Handler handler) {
        return new AndroidBluetoothConnection(handler);
    }
}
