package obvevio.apps.remindme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import app.reminder.ads.AdsManager;
import audio.PlaybackState;
import com.google.android.gms.internal.ads.Cf;
import rating.ReviewPrompt;
import tracking.ForegroundTracker;

/**
 * Shared by the tests: the app's singletons outlive one test inside Robolectric's sandbox, and its
 * loaders run on worker threads that post back to the main looper.
 */
public final class TestSupport {

    /** Drops every app singleton, so each test starts from a fresh application. */
    public static void reset() {
        AdsManager.instance = null;
        ReviewPrompt.instance = null;
        PlaybackState.instance = null;
        ForegroundTracker.instance = null;
        Cf.e = null;
    }

    /** Runs the main looper until the condition holds, failing after five seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
