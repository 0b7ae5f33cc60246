package obvevio.apps.remindme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.reminder.ads.AdsManager;
import app.reminder.data.UpdateCheck;
import audio.PlaybackState;
import rating.ReviewPrompt;
import tracking.ForegroundTracker;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared by the tests: the app's singletons outlive one test inside Robolectric's sandbox, and its
 * loaders run on worker threads that post back to the main looper.
 */
public final class TestSupport {

    /**
     * Drops every app singleton, so each test starts from a fresh application, and points the
     * update check at this machine.
     */
    public static void reset() {
        AdsManager.instance = null;
        ReviewPrompt.instance = null;
        PlaybackState.instance = null;
        ForegroundTracker.instance = null;
        UpdateCheck.instance = null;
        // Cleared so NotificationManager fetches its service again, which also undoes
        // allowFullScreenIntents().
        ReflectionHelpers.setStaticField(NotificationManager.class, "sService", null);
        // AppCompat's night mode and its live activities (which a night-mode change recreates)
        // outlive a test too; a fresh process has neither.
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        ReflectionHelpers.setStaticField(AppCompatDelegate.class, "sDefaultNightMode", AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        // The update check reads its source from here: a closed port on this machine, never the
        // outside address the app names.
        RuntimeEnvironment.getApplication().getSharedPreferences("cfy-app-updates", 0).edit()
                .putString("source", "http://127.0.0.1:9/").commit();
    }

    /**
     * Lets the app send full-screen notifications (NotificationManager.canUseFullScreenIntent),
     * which Robolectric's notification service always refuses; reset() takes it back.
     */
    public static void allowFullScreenIntents() throws ClassNotFoundException {
        // The interface is hidden, so it is looked up by name.
        Class<?> type = Class.forName("android.app.INotificationManager");
        // The current service must be read before sService is replaced. Read afterwards, the proxy
        // would forward every call to itself.
        Object service = ReflectionHelpers.callStaticMethod(NotificationManager.class, "getService");
        // Every method except canUseFullScreenIntent is forwarded unchanged to the previous
        // service.
        ReflectionHelpers.setStaticField(NotificationManager.class, "sService", Proxy.newProxyInstance(type.getClassLoader(),
                new Class<?>[]{type}, (proxy, method, args) -> method.getName().equals("canUseFullScreenIntent") ? Boolean.TRUE : method.invoke(service, args)));
    }

    /** Runs the main looper until the condition holds, failing after five seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        // 500 rounds of 10 ms give the five-second limit. Each idle runs the results that workers
        // have posted, and each sleep gives the workers time to post them.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle and check, so a condition met during the final round is still seen;
        // otherwise the assertion fails.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Waits for MainActivity's list loader, lays the list out tall and returns its rows, top first. */
    public static List<View> rows(MainActivity activity) {
        waitUntil(() -> activity.progressIndicator.getVisibility() == View.GONE);
        RecyclerView list = activity.reminderList;
        // The list is made 4000 px tall so every row is bound. An unbound row would give a null
        // holder here.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < activity.adapter.getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }
}
