package app.reminder.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The "review" preferences as MainActivityCallback writes them: "trigger_count" counts the
 * reminders scheduled, which ReviewPrompt reads to decide when to ask for a review.
 */
public final class TriggerStats {

    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;

    public TriggerStats(SharedPreferences prefs) {
        this.prefs = prefs;
        // One editor per instance; its writes take effect only when apply or commit is called.
        this.editor = prefs.edit();
    }

    public static TriggerStats of(Context context) {
        // The "review" file is private to the app.
        return new TriggerStats(context.getSharedPreferences("review", Context.MODE_PRIVATE));
    }
}
