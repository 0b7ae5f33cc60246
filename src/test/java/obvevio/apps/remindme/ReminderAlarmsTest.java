/*
 * Robolectric tests of alarm scheduling. Reminders are written straight into the "schedules"
 * preferences in the layout the recording dialog saves, MainActivity is started, and the alarms
 * held by the shadow AlarmManager are checked. One test grants everything and compares each
 * alarm's trigger time and intent extras with times worked out here with java.time. Another
 * withholds the permissions and walks the exact-alarm, full-screen and notification prompts in
 * that order, with no alarm set until the last is granted. A last test sends ReminderReceiver
 * broadcasts that each lack one extra and expects no service to start.
 */
package obvevio.apps.remindme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import obvevio.apps.remindme.receiver.ReminderReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen asks for what alarms need, one thing at a time, then sets an exact alarm
 * at the next time of every stored reminder. The app reads the real clock, so the patterns are
 * chosen from today and the expected times worked out here with java.time.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Stores a reminder as the recording dialog saves it; no days means one-time. */
    private void schedule(String id, long at, long pattern, String... days) {
        // The "_pattern" and "_at" keys are written only for repeating reminders. In these tests a
        // repeating "at" is a time of day in ms, and the pattern is 0 weekly, 1 monthly and 2
        // yearly, going by the expected times below.
        SharedPreferences.Editor editor = app.getSharedPreferences("schedules", 0).edit().putLong(id, at);
        editor.putLong(id + "_type", days.length == 0 ? 0L : 1L);
        if (days.length > 0) {
            editor.putLong(id + "_pattern", pattern).putStringSet(id + "_at", new HashSet<>(Arrays.asList(days)));
        }
        editor.commit();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        // Every alarm the shadow AlarmManager currently holds, in the order it was set.
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private static long millis(LocalDateTime time) {
        // Converts through the JVM's default zone, so expected times follow the local wall clock.
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The dialog on screen, which must show message. */
    private static Dialog shown(String message) {
        // Fails unless the latest dialog is showing and has the message, then returns it so the
        // caller can press its buttons.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.confirmMessage)).getText().toString());
        return dialog;
    }

    @Test
    public void mainScreenSetsAnExactAlarmAtEachReminderNextTime() throws Exception {
        // All three requirements are granted, so the screen goes straight to scheduling without
        // prompting.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        TestSupport.allowFullScreenIntents();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        LocalDateTime now = LocalDateTime.now();
        LocalTime time = LocalTime.of(7, 45, 30);
        // 7:45:30 is 27,930 seconds into the day, stored as 27,930,000 ms.
        long ofDay = time.toSecondOfDay() * 1000L;
        // ONCE falls due in an hour. PAST, set two hours before it, is an hour in the past.
        long once = System.currentTimeMillis() + 3600000L;
        schedule("ONCE", once, 0);
        schedule("PAST", once - 7200000L, 0); // passed: no alarm
        // Yesterday's weekday (0 = Monday) comes back in six days; the 1st after this month's end;
        // 1 January after this year's end.
        schedule("WEEK", ofDay, 0, String.valueOf((now.getDayOfWeek().getValue() + 5) % 7));
        // With the monthly pattern, day "0" is expected on the 1st. The yearly keys "_month_0" and
        // "_day_1" are expected on 1 January.
        schedule("MONTH", ofDay, 1, "0");
        schedule("YEAR", ofDay, 2, "_month_0", "_day_1");
        // The 1st of this month and 1 January of this year at 07:45:30; once either has passed,
        // the next month or year is expected instead.
        LocalDateTime first = now.toLocalDate().withDayOfMonth(1).atTime(time);
        LocalDateTime newYear = LocalDate.of(now.getYear(), 1, 1).atTime(time);
        Map<String, Long> expected = Map.of("ONCE", once, "WEEK", millis(now.toLocalDate().plusDays(6).atTime(time)),
                "MONTH", millis(first.isAfter(now) ? first : first.plusMonths(1)),
                "YEAR", millis(newYear.isAfter(now) ? newYear : newYear.plusYears(1)));

        // Starting the screen by itself schedules every stored reminder.
        Robolectric.buildActivity(MainActivity.class).setup();

        // Five reminders are stored, but PAST gets no alarm, so four are set.
        assertEquals(4, alarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            // The PendingIntent's saved intent identifies the reminder, and reminder_id picks its
            // expected time from the map.
            Intent sent = shadowOf(alarm.operation).getSavedIntent();
            String id = sent.getStringExtra("reminder_id");
            assertEquals(id, (long) expected.get(id), alarm.triggerAtTime);
            // WINDOW_EXACT marks an alarm set with an exact time and no window.
            assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
            assertEquals(ReminderReceiver.class.getName(), sent.getComponent().getClassName());
            assertEquals("obvevio.apps.remindme.reminder", sent.getAction());
            // reminder_millis repeats the trigger time, and reminder_type is 0 only for the
            // one-time reminder.
            assertEquals(alarm.triggerAtTime, sent.getLongExtra("reminder_millis", -1L));
            assertEquals(id.equals("ONCE") ? 0L : 1L, sent.getLongExtra("reminder_type", -1L));
        }
    }

    @Test
    public void missingPermissionsAreAskedOneAtATimeBeforeScheduling() throws Exception {
        // Exact alarms are disallowed, one reminder is due, and no other requirement is granted at
        // launch.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        schedule("ONCE", System.currentTimeMillis() + 3600000L, 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // Exact alarms: the dialog's button opens the system page; coming back asks for the next.
        shown(activity.getString(R.string.permission_exact_alarm)).findViewById(R.id.confirmSecondButton).performClick();
        // The exact-alarm settings page is opened for a result, with this package's URI as its
        // data.
        Intent exact = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, exact.getAction());
        assertEquals("package:obvevio.apps.remindme", exact.getDataString());
        // Allowed before the result arrives, so on return the screen finds the requirement met and
        // moves to the next one.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        shadow.receiveResult(exact, Activity.RESULT_OK, null);

        // Full-screen notifications.
        shown(activity.getString(R.string.full_screen_permission)).findViewById(R.id.confirmSecondButton).performClick();
        // The full-screen step repeats the pattern with its own settings action.
        Intent fullScreen = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, fullScreen.getAction());
        TestSupport.allowFullScreenIntents();
        shadow.receiveResult(fullScreen, Activity.RESULT_OK, null);

        // Posting notifications, denied: the explanation's first button opens the app's settings
        // page and keeps the explanation up; its second retries, which schedules once granted.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Next the screen requests POST_NOTIFICATIONS at runtime, and still no alarm is set.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        assertTrue(alarms().isEmpty());
        // The result is delivered by hand as a denial, which shows the explanation dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog explanation = shown(activity.getString(R.string.scheduling_permission));
        explanation.findViewById(R.id.confirmFirstButton).performClick();
        // The settings page is opened with a plain start, not for a result, and the explanation
        // stays up.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.getNextStartedActivity().getAction());
        assertTrue(explanation.isShowing());
        // Granted outside the dialog, so pressing retry finds it granted and sets the one alarm.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        explanation.findViewById(R.id.confirmSecondButton).performClick();
        assertEquals(1, alarms().size());
    }

    @Test
    public void receiverDropsABroadcastMissingAnExtra() {
        for (String missing : new String[]{"reminder_id", "reminder_millis", "reminder_type"}) {
            // Each pass builds a broadcast with the action and all three extras, then removeExtra
            // drops one, so every extra is missing exactly once.
            Intent broadcast = new Intent(app, ReminderReceiver.class).setAction("obvevio.apps.remindme.reminder")
                    .putExtra("reminder_id", "A").putExtra("reminder_millis", 5L).putExtra("reminder_type", 0L);
            broadcast.removeExtra(missing);
            app.sendBroadcast(broadcast);
        }
        // The queued broadcasts are delivered only when the main looper runs; afterwards no
        // service start has been recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
