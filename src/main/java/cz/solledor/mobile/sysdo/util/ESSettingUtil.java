/*
 * Static helpers for the on/off values stored in configuration, for checking network connectivity
 * and for screening location fixes. A fix is screened out when it comes from a mock provider or
 * when it is a minute or more away from the current clock.
 */
package cz.solledor.mobile.sysdo.util;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ESSettingUtil {
    /**
     * These on/off pairs are the values kept under configuration keys; config synchronization
     * writes the ON value and removes the key for off.
     */
    public static final int GPS_VALIDATION_OFF = 0;
    public static final int GPS_VALIDATION_ON = 1;
    public static final int NFC_VALIDATION_OFF = 0;
    public static final int NFC_VALIDATION_ON = 1;
    public static final int PATTERN_VALIDATION_OFF = 0;
    public static final int PATTERN_VALIDATION_ON = 1;
    public static final int PATTERN_NOT_SET = 0;
    public static final int PATTERN_SET = 1;

    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network at all, because getActiveNetworkInfo
        // returns null in that case.
        return netInfo != null && netInfo.isConnected();
    }

    public static boolean isMockLocation(Location location) {
        return location != null && location.isFromMockProvider();
    }

    public static boolean isValidLocation(Location location) {
        // Uses the absolute difference, so a fix stamped 30 s in the future passes like one 30 s
        // old; a gap of 60000 ms or more fails.
        return location != null && Math.abs(System.currentTimeMillis() - location.getTime()) < 1000 * 60;
    }
}
