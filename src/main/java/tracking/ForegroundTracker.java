package tracking;

import app.reminder.ui.MainActivityCallback;

/**
 * Knows whether the main screen is in front: MainActivity sets callback on resume and clears it on
 * pause, so ReminderService can ask the open screen to reload its list.
 */
public final class ForegroundTracker {

    public static ForegroundTracker instance;
    public static Object sharedCallback;

    /**
     * Null while the main screen is not in front, so readers have to allow for null.
     */
    public MainActivityCallback callback;

    /**
     * Made on first use, then the same instance for the rest of the process.
     */
    public static ForegroundTracker getInstance() {
        if (instance == null) {
            instance = new ForegroundTracker();
        }
        return instance;
    }
}
