package app.reminder.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Update-check state: prefs the "cfy-app-updates" preferences ("min", "max", "time", and
 * "source", the address of the update source when a setting names one), context the application
 * context, lastCheck the time of the last check in this process, editor the editor of prefs.
 * MainActivity creates the one instance.
 */
public final class UpdateCheck {

    /**
     * Null until MainActivity creates the one instance.
     */
    public static UpdateCheck instance;

    public SharedPreferences prefs;
    public Context context;
    /**
     * Zero until first set, as Java defaults a long.
     */
    public long lastCheck;
    public SharedPreferences.Editor editor;
}
