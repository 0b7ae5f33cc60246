package rating;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Review prompt state: the "review" preferences ("trigger_count", "review_given") and lastCheck,
 * the time of the last check in this process, used to check at most once a minute.
 */
public final class ReviewPrompt {

    public static ReviewPrompt instance;

    public final SharedPreferences prefs;
    /**
     * Milliseconds, in memory only, so a new process checks again on its first resume.
     */
    public long lastCheck;

    public ReviewPrompt(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * One instance per process, so lastCheck survives from one resume to the next. It starts at 0,
     * so the first resume always checks.
     */
    public static ReviewPrompt getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; every later call returns this same
            // instance.
            instance = new ReviewPrompt(context.getSharedPreferences("review", Context.MODE_PRIVATE));
        }
        return instance;
    }
}
