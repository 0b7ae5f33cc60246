package compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Notification channel lookups and creation (channels exist from API 26, the app's minimum).
 */
public abstract class ChannelHelper {

    /**
     * The channel with this id, or null when it was never created.
     */
    public static NotificationChannel getChannel(NotificationManager manager, String id) {
        return manager.getNotificationChannel(id);
    }

    public static void createChannel(NotificationManager manager, NotificationChannel channel) {
        // With an id that already exists, the user's settings for that channel are kept.
        manager.createNotificationChannel(channel);
    }
}
