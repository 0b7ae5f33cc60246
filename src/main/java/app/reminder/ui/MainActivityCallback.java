/*
 * Handles results for the main screen, and the mode number fixed at construction picks what each
 * callback does. Permission results either continue the blocked step or open a ConfirmDialog whose
 * PermissionDialogListener retries it. Dialog choices open system settings, the store page or the
 * purchase flow. refreshStatus shows the purchase state, loads the banner and, if the app is not
 * purchased, queues a consent request on the consent runner's executor with a second instance in
 * mode 8 as the follow-up. recordTrigger, when given result 0, reschedules, switches tab, reloads
 * the list and increments two stored counters.
 */
package app.reminder.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.ump.ConsentInfoUpdateRequest;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.ConsentRequestRunner;

import app.recorder.ResultCallback;
import app.reminder.ads.AdsManager;
import app.reminder.data.SyncCallback;
import app.reminder.data.TriggerStats;
import app.reminder.dialog.ConfirmDialog;
import listener.PlayerController;

import obvevio.apps.remindme.MainActivity;
import obvevio.apps.remindme.R;

public final class MainActivityCallback implements ActivityResultCallback, ResultCallback {

    /**
     * The same value selects a branch in onActivityResult, onChoice and recordTrigger, so one mode
     * number has to suit every method that is called on that instance.
     */
    public final int mode;

    public final MainActivity activity;

    public MainActivityCallback(final MainActivity activity, final int mode) {
        this.mode = mode;

        this.activity = activity;
    }

    @Override
    public void onActivityResult(final Object item) {
        // Modes 1 to 3 expect a Boolean permission result, so another result there throws
        // ClassCastException; modes 4 and above take an ActivityResult and do not read it.
        switch (this.mode) {
            // Mode 1: if the permission is granted, recording starts at once. If it is refused,
            // the dialog's listener uses mode 1, which calls startRecording again on choice 1.
            case 1:
                final Boolean audioGranted = (Boolean) item;

                if (audioGranted)
                    this.activity.startRecording();
                else {
                    final ConfirmDialog dialog;
                    (dialog = new ConfirmDialog(this.activity, this.activity.getString(R.string.permission_req), this.activity.getString(R.string.notification_required), this.activity.getString(R.string.ok), this.activity.getString(R.string.cancel), true)).callback
                            = new PermissionDialogListener(this.activity, dialog, 1);
                    dialog.show();
                }
                break;
            // Mode 2 follows the same path as mode 1, with a different message. Listener mode 2
            // falls into PermissionDialogListener's default branch, which also retries
            // startRecording.
            case 2:
                final Boolean storageGranted = (Boolean) item;

                if (storageGranted)
                    this.activity.startRecording();
                else {
                    final ConfirmDialog dialog;
                    (dialog = new ConfirmDialog(this.activity, this.activity.getString(R.string.permission_req), this.activity.getString(R.string.recording_permission), this.activity.getString(R.string.ok), this.activity.getString(R.string.cancel), true)).callback
                            = new PermissionDialogListener(this.activity, dialog, 2);
                    dialog.show();
                }
                break;
            // Mode 3 leads back to scheduling rather than recording. Its dialog listener uses mode
            // 0, which calls checkPermissionsAndSchedule on choice 1.
            case 3:
                final Boolean notificationsGranted = (Boolean) item;

                if (notificationsGranted)
                    this.activity.checkPermissionsAndSchedule();
                else {
                    final ConfirmDialog dialog;
                    (dialog = new ConfirmDialog(this.activity, this.activity.getString(R.string.permission_req), this.activity.getString(R.string.scheduling_permission), this.activity.getString(R.string.ok), this.activity.getString(R.string.cancel), true)).callback
                            = new PermissionDialogListener(this.activity, dialog, 0);
                    dialog.show();
                }
                break;
            // Modes 4 and above do not read the result. They re-run checkPermissionsAndSchedule,
            // which checks the current permission state again after the settings screen returns.
            case 4:
                this.activity.checkPermissionsAndSchedule();
                break;
            default:
                this.activity.checkPermissionsAndSchedule();
                break;
        }
    }

    /**
     * Choice values follow ConfirmDialog: -1 finishes the activity in modes 6, 7 and 14, and 1
     * takes the positive action. Any other value does nothing.
     */
    @Override
    public void onChoice(int item) {
        switch (this.mode) {
            case 6:
                if (item == -1)
                    this.activity.finish();
                else if (item == 1) {
                    // Opens the exact-alarm permission page for this package through
                    // intentLauncher, so the result comes back through that launcher's callback.
                    final Intent intentAlarm;
                    (intentAlarm = new Intent()).setAction(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                    intentAlarm.setData(Uri.fromParts("package", this.activity.getPackageName(), null));

                    this.activity.intentLauncher.launch(intentAlarm);
                }
                break;
            // Mode 7 opens the full-screen-intent permission page through settingsLauncher
            // instead, so its result arrives on a different launcher than the one used in mode 6.
            case 7:
                if (item == -1)
                    this.activity.finish();
                else {
                    if (item == 1) {
                        final Intent intent;
                        (intent = new Intent()).setAction(android.provider.Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT);
                        intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));

                        this.activity.settingsLauncher.launch(intent);
                    }
                }
                break;
            // Mode 13 is the purchase prompt that StartupTask shows. Only choice 1 starts the
            // purchase. Declining does not finish the activity.
            case 13:
                if (item == 1) {
                    AdsManager.getInstance(this.activity.getApplicationContext()).purchase(this.activity);
                }
                break;
            case 14:
                if (item == -1)
                    this.activity.finish();
                else if (item == 1) {
                    final Intent intent;
                    (intent = new Intent()).setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + this.activity.getPackageName()));
                    this.activity.startActivity(intent);
                    this.activity.finish();
                }
                break;
            default:
                if (item == 1) {
                    final Intent intent;
                    (intent = new Intent()).setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + this.activity.getPackageName()));
                    this.activity.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Must be called on the activity's thread, because it changes view visibility directly before
     * any network work is queued.
     */
    public void refreshStatus() {

        // Display purchase status immediately
        this.activity.adCard.setVisibility(
                AdsManager.getInstance(this.activity.getApplicationContext()).isPurchased() ? View.VISIBLE : View.INVISIBLE);
        // The two cards take opposite states. For example, when the app is purchased, adCard is
        // VISIBLE and purchaseCard is GONE; otherwise adCard is INVISIBLE and purchaseCard is
        // VISIBLE.
        this.activity.purchaseCard.setVisibility(
                AdsManager.getInstance(this.activity.getApplicationContext()).isPurchased() ? View.GONE : View.VISIBLE);

        // Load the banner ad right away
        AdsManager.forBanner(this.activity.getApplicationContext()).loadBanner(this.activity.bannerAd);

        final AdsManager adsManager = AdsManager.forBanner(this.activity.getApplicationContext());
        // The mode 8 instance is the target of the consent callbacks below. Mode 8 has no case of
        // its own, so it takes the default branch in every switch.
        final MainActivityCallback bannerAdLoadCallback = new MainActivityCallback(this.activity,
                8);

        // The banner load above runs before this check, so it happens whether or not the app is
        // purchased. Only the consent request is skipped for purchased users.
        if (AdsManager.getInstance((Context) adsManager.appContext).isPurchased()) {
            return;
        }
        // When needsConsent is true, no request is made. refreshReminders(false) is called, and
        // with false it loads nothing.
        if (adsManager.needsConsent()) {
            bannerAdLoadCallback.refreshReminders(false);
            return;
        }
        final ConsentInformation consent = adsManager.gate;
        final ConsentRequestParameters parameters = adsManager.consentParameters;
        // onSuccess and action are handed to the request as its callbacks. Both refer to
        // bannerAdLoadCallback, so the follow-up work runs on that mode 8 instance.
        final SyncCallback onSuccess = new SyncCallback(adsManager, this.activity, bannerAdLoadCallback, 0);
        final PlayerController action = new PlayerController(6, bannerAdLoadCallback);
        // The flag is set under consent.lock so threads holding that lock see it before the task
        // runs.
        synchronized (consent.lock) {
            consent.requestInFlight = true;
        }
        // Run the request on the executor
        final ConsentRequestRunner runner = consent.runner;
        // The runner, the activity and the consent parameters are passed with the two callbacks.
        // The request runs on the runner's executor, so this method returns before the consent
        // result is known.
        final ConsentInfoUpdateRequest task = new ConsentInfoUpdateRequest(runner, this.activity, parameters, onSuccess, action, 1, false);
        runner.executor.execute(task);
    }

    /**
     * Loads the banner only when the argument is true. With false, the call has no effect.
     */
    public void refreshReminders(final boolean isPurchased) {
        if (isPurchased) {

            // Load the banner ad
            final AdsManager adsManager = AdsManager.forBanner(this.activity.getApplicationContext());

                adsManager.loadBanner(this.activity.bannerAd);
        }
    }

    /**
     * A something of 0 is the only result that takes action. Mode 9 and the default branch carry
     * out identical steps.
     */
    public void recordTrigger(int something, final long time) {
        switch (this.mode) {
            case 9:
                if (something == 0) {
                    Toast.makeText(this.activity, this.activity.getString(R.string.started_displaying_reminder), Toast.LENGTH_SHORT).show();
                    this.activity.checkPermissionsAndSchedule();

                    // A time of 0 selects tab 0. Any other value selects tab 1. The tab is set
                    // before refreshList so the reload reads the new selection.
                    if (time == 0)
                        this.activity.selectedTab = 0;
                    else
                        this.activity.selectedTab = 1;
                    this.activity.refreshList();

                    final SharedPreferences usageCounts = this.activity.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor keyValues = usageCounts.edit();
                    // Read-increment-write of total_count in the settings preferences. A missing
                    // key counts as 0, so the first trigger stores 1. apply writes asynchronously.
                    long counter = usageCounts.getLong("total_count", 0);
                    counter++;
                    keyValues.putLong("total_count", counter);
                    keyValues.apply();

                    // A second counter, trigger_count, is kept in TriggerStats' own preferences
                    // through its shared editor and is increased by one in the same way.
                    final TriggerStats stats = TriggerStats.of(this.activity.getApplicationContext());
                    final long prevCount = stats.prefs.getLong("trigger_count", 0L);
                    final SharedPreferences.Editor editor;
                    (editor = stats.editor).putLong("trigger_count", prevCount + 1L);
                    editor.apply();
                }
                break;
            default:
                if (something == 0) {
                    Toast.makeText(this.activity, this.activity.getString(R.string.started_displaying_reminder), Toast.LENGTH_SHORT).show();
                    this.activity.checkPermissionsAndSchedule();

                    if (time == 0)
                        this.activity.selectedTab = 0;
                    else
                        this.activity.selectedTab = 1;
                    this.activity.refreshList();

                    final SharedPreferences usageCounts = this.activity.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor keyValues = usageCounts.edit();
                    long counter = usageCounts.getLong("total_count", 0);
                    counter++;
                    keyValues.putLong("total_count", counter);
                    keyValues.apply();

                    final TriggerStats stats = TriggerStats.of(this.activity.getApplicationContext());
                    final long prevCount = stats.prefs.getLong("trigger_count", 0L);
                    final SharedPreferences.Editor editor;
                    (editor = stats.editor).putLong("trigger_count", prevCount + 1L);
                    editor.apply();
                }
                break;
        }
    }
}
