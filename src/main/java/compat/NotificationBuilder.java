package compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * A thin builder over Notification.Builder. The small icon goes in notification.icon and flags set
 * with setFlag go in notification.flags; build() carries both into the built notification.
 */
public final class NotificationBuilder {

    public final Context context;
    public final String channelId;
    /**
     * Holds only the icon and the flags; it is never posted itself.
     */
    public final Notification notification = new Notification();
    public CharSequence title;
    public CharSequence text;
    /**
     * From API 26 the channel's importance decides instead of this.
     */
    public int priority;
    public String category;
    public int color;
    public PendingIntent contentIntent;
    public PendingIntent fullScreenIntent;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public final void setFlag(int flag, boolean on) {
        if (on) {
            // Bits accumulate, so several flags can be set one by one.
            notification.flags |= flag;
        } else {
            notification.flags &= ~flag;
        }
    }

    public final void setContentTitle(CharSequence title) {
        this.title = title;
    }

    public final void setContentText(CharSequence text) {
        this.text = text;
    }

    public final Notification build() {
        // channelId must name a created channel, or nothing is shown.
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(priority)
                .setCategory(category)
                .setColor(color)
                .setContentIntent(contentIntent);
        // The full-screen intent is marked high priority, so it opens the screen at once.
        if (fullScreenIntent != null) {
            builder.setFullScreenIntent(fullScreenIntent, true);
        }
        Notification built = builder.build();
        // Flags are ORed in, so those the builder set stay and setFlag cannot clear them.
        built.flags |= notification.flags;
        return built;
    }
}
