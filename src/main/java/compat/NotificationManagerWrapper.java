/*
 * Fetches the context's notification system service once and keeps it in a field, so callers can
 * post notifications through it.
 */
package compat;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Holds the system NotificationManager of a context.
 */
public final class NotificationManagerWrapper {

    public final NotificationManager manager;

    public NotificationManagerWrapper(Context context) {
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
