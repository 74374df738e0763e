/*
 * Cancels every notification the app has posted, using the NotificationManager fetched from the
 * context given at construction.
 */
package com.db.pbc.phototan.db.utils;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationCanceller {
    private final Context context;

    public NotificationCanceller(Context context) {
        this.context = context;
    }

    public void cancelAllNotifications() {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
