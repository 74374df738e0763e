/*
 * Schedules and cancels a single activation-reset broadcast to AlarmBroadcastReceiver. Both paths
 * rebuild the same explicit intent and request code, so the PendingIntent used for cancelling
 * matches the one that was scheduled, and scheduling again replaces any earlier alarm rather than
 * adding a second one.
 */
package com.db.pbc.phototan.db.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class AlarmScheduler {

    private static final int RESET_ACTIVATION_REQUEST_CODE = 1;

    private static PendingIntent getPendingIntent(Context context, Intent intent) {
        return PendingIntent.getBroadcast(context, RESET_ACTIVATION_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * resetTime is wall-clock milliseconds since the epoch (RTC_WAKEUP), and the alarm wakes the
     * device. Below KitKat a plain set is exact; from KitKat setExact is needed because set became
     * inexact; from M setExactAndAllowWhileIdle also fires during Doze.
     */
    private static void setAlarm(AlarmManager alarmManager, long resetTime, PendingIntent pendingIntent) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, resetTime, pendingIntent);
        } else if (sdkVersion < Build.VERSION_CODES.M) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, resetTime, pendingIntent);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, resetTime, pendingIntent);
        }
    }

    public static void cancelActivationReset(Context context) {
        Intent intent = createResetIntent(context);
        PendingIntent pendingIntent = getPendingIntent(context, intent);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // With no alarm service the call does nothing and reports no failure.
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    public static void scheduleActivationReset(Context context, long resetTime) {
        Intent intent = createResetIntent(context);
        PendingIntent pendingIntent = getPendingIntent(context, intent);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            setAlarm(alarmManager, resetTime, pendingIntent);
        }
    }

    private static Intent createResetIntent(Context context) {
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.setAction(AlarmBroadcastReceiver.ACTIVATION_RESET_ACTION);
        return intent;
    }
}
