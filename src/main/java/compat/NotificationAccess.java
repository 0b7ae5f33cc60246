package compat;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Whether the app may show full-screen notifications. Only Android 14 (API 34) and up let the user
 * take that away; below it is always granted.
 */
public final class NotificationAccess {

    public final Context context;

    public NotificationAccess(Context context) {
        this.context = context;
    }

    public final boolean isGranted() {
        // Below API 34, full-screen intents cannot be revoked.
        if (Build.VERSION.SDK_INT >= 34) {
            // Checked fresh on each call, since the user can change the setting at any time.
            return new NotificationManagerWrapper(context).manager.canUseFullScreenIntent();
        }
        return true;
    }
}
