/*
 * Tests MainActivity's purchase and ad cards, the review prompt, the update check, the share and
 * settings icons, and the Quick Settings tile's click. Each test seeds the preferences the feature
 * reads ("ads", "review", "cfy-app-updates") and starts the screen with launch(). Dialogs are read
 * with dialogTitle() and answered with answer(). The update test serves its version bounds from a
 * local HttpServer, and the tile test gives the tile a proxy system host that captures the
 * PendingIntent it starts.
 */
package obvevio.apps.remindme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.service.quicksettings.IQSService;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.reminder.ads.AdsManager;
import obvevio.apps.remindme.service.RemindMeTileService;
import rating.ReviewPrompt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Purchase, the review prompt, the update check, share, settings and the Quick Settings
 * tile, each through MainActivity (or the tile) as the user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseAndUpdatesTest {

    /**
     * The store URI that both the forced and the optional update answers open.
     */
    static final String STORE = "market://details?id=obvevio.apps.remindme";

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static ActivityController<MainActivity> launch() {
        // launch() waits until the progress indicator is GONE, so each test sees the screen after
        // that work has ended.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitUntil(() -> controller.get().progressIndicator.getVisibility() == View.GONE);
        return controller;
    }

    /** The title of the confirm dialog shown last, or "" when the last dialog is none. */
    static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing dialog, a dismissed dialog and a dialog with no confirmTitle view all yield
        // "".
        TextView title = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.confirmTitle);
        return title == null ? "" : title.getText().toString();
    }

    /** Answers the confirm dialog shown last with its second button. */
    static void answer() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmSecondButton).performClick();
    }

    @Test
    public void recordedPurchaseShowsThePurchasedCard() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // With no purchase recorded, the purchase card is shown and the ad card is INVISIBLE.
        assertEquals(View.VISIBLE, activity.purchaseCard.getVisibility());
        assertEquals(View.INVISIBLE, activity.adCard.getVisibility());

        // Only a test may record a purchase; the record job's test shows the limit lifted.
        prefs("ads").edit().putBoolean("purchased", true).commit();
        // Pausing and resuming makes the screen read "purchased" again, which swaps the two cards.
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.adCard.getVisibility());
        assertEquals(View.GONE, activity.purchaseCard.getVisibility());
    }

    @Test
    public void mainActivityCreatedLaterInTheProcessStillRequestsConsentAndTheBanner() {
        launch();
        // Waits until AdsManager reports that ads may be shown, so the second screen is created
        // after consent has finished in this process.
        TestSupport.waitUntil(() -> AdsManager.instance.canShowAd());
        // The second screen's banner gets a request, which the ads stand-in answers with no fill.
        MainActivity later = launch().get();
        // The banner stays GONE because its request gets no fill.
        assertEquals(View.GONE, later.bannerAd.getVisibility());
    }

    @Test
    public void fourTriggersStartOneReviewRequestAMinute() {
        // A trigger_count of 3 is not enough: the launch makes no review request.
        prefs("review").edit().putLong("trigger_count", 3).commit();
        ActivityController<MainActivity> controller = launch();
        assertEquals(0, reviewRequests());
        prefs("review").edit().putLong("trigger_count", 4).commit();
        // Moving lastCheck back a minute clears the once-a-minute limit set by the launch's check,
        // so this resume checks again and count 4 starts a request.
        ReviewPrompt.instance.lastCheck -= 60000L;
        controller.pause().resume();
        assertEquals(1, reviewRequests());
        // This resume falls within the same minute, so no second request is made.
        controller.pause().resume();
        assertEquals(1, reviewRequests());
    }

    /** Requests the Play In-App Review library logged: one per requestReviewFlow(). */
    static long reviewRequests() {
        // Counts the PlayCore log lines that mention requestInAppReview.
        return ShadowLog.getLogsForTag("PlayCore").stream().filter(log -> log.msg.contains("requestInAppReview")).count();
    }

    @Test
    public void minAboveOursForcesAnUpdateWhoseAnswerOpensTheStore() {
        // A stored min of 22 is enough to force an update here: the dialog's answer opens the
        // store and finishes the activity.
        prefs("cfy-app-updates").edit().putInt("min", 22).commit();
        MainActivity activity = launch().get();
        assertEquals(activity.getString(R.string.update_required), dialogTitle());
        answer();
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void staleCheckStoresTheSourcesBoundsAndMaxAboveOursOffersTheUpdate() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back into "source".
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"min\": 5, \"max\": 22}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            SharedPreferences updates = prefs("cfy-app-updates");
            // "time" is set 21,600,000 ms (6 hours) back, which counts as stale, so launching
            // fetches from "source".
            updates.edit().putString("source", "http://127.0.0.1:" + server.getAddress().getPort() + "/")
                    .putLong("time", System.currentTimeMillis() - 21600000L).commit();
            ActivityController<MainActivity> controller = launch();
            // The fetch stores both bounds and resets "time" to now, as the next two checks show.
            TestSupport.waitUntil(() -> updates.getInt("max", 0) == 22);
            assertEquals(5, updates.getInt("min", 0));
            assertTrue(updates.getLong("time", 0L) > System.currentTimeMillis() - 60000L);

            // The stored max of 22 shows the optional update dialog on resume. Its answer opens
            // the store, but unlike the forced update, the activity stays open.
            controller.pause().resume();
            MainActivity activity = controller.get();
            assertEquals(activity.getString(R.string.update_available), dialogTitle());
            answer();
            assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
            assertFalse(activity.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void infoIconSharesTheTextsAndSettingsIconOpensSettings() {
        MainActivity activity = launch().get();
        // The info icon opens a chooser that wraps an ACTION_SEND carrying the share subject and
        // the share text.
        activity.infoIcon.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.share_title), share.getStringExtra(Intent.EXTRA_TEXT));

        // The icon named deleteIcon opens SettingsActivity.
        activity.deleteIcon.performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tileClickOpensMainActivity() {
        // System UI's side of the tile binding: it hears the activity the tile starts.
        PendingIntent[] started = new PendingIntent[1];
        // The proxy host records the PendingIntent passed as startActivity's second argument, and
        // answers false to boolean methods and null to all others.
        IQSService host = (IQSService) Proxy.newProxyInstance(IQSService.class.getClassLoader(),
                new Class<?>[] {IQSService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startActivity")) started[0] = (PendingIntent) args[1];
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        Bundle extras = new Bundle();
        // The tile reaches its host through the "service" binder extra, whose queryLocalInterface
        // returns the proxy host.
        extras.putBinder("service", (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(),
                new Class<?>[] {IBinder.class}, (proxy, method, args) -> method.getName().equals("queryLocalInterface") ? host : null));
        RemindMeTileService tile = Robolectric.buildService(RemindMeTileService.class, new Intent().putExtras(extras))
                .create().bind().get();
        // The captured PendingIntent must be an activity intent aimed at MainActivity.
        tile.onClick();
        assertTrue(shadowOf(started[0]).isActivityIntent());
        assertEquals(MainActivity.class.getName(), shadowOf(started[0]).getSavedIntent().getComponent().getClassName());
    }
}
