/*
 * Wraps the NotificationChannel constructor, which exists only on Android API 26 and newer.
 */
package cz.solledor.mobile.sysdo.adapter;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
