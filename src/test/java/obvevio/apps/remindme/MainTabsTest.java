/*
 * Seeds the "schedules" and "missed_reminders" preferences, launches MainActivity under
 * Robolectric and reads back the title and description of every row on the scheduled, pending and
 * missed tabs. The first test also checks that an eight-day-old missed record loses all four of
 * its keys and its recording file. The second enters through the missed-notification intent and
 * checks the empty-state text that each empty tab shows. TestSupport.reset runs before each test.
 */
package obvevio.apps.remindme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.StorageUtil;

/** The three tabs of the main screen list what is stored, with their empty states. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Millisecond units for building timestamps; for example, 3 * DAY + HOUR is 262,800,000 ms.
     */
    private static final long HOUR = 3600000L, DAY = 24 * HOUR;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Title and subtitle of every row the list shows, top to bottom. */
    static List<String> rows(MainActivity activity) {
        // Joins each row into "title | description", so a whole tab can be compared with one
        // assertEquals.
        List<String> texts = new ArrayList<>();
        for (View row : TestSupport.rows(activity)) {
            texts.add(((TextView) row.findViewById(R.id.title)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.description)).getText());
        }
        return texts;
    }

    @Test
    public void tabsListStoredRemindersInOrderAndPurgeOldMissedRecords() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // "late" and "soon" hold absolute times, and "soon" is listed even without a _type key.
        // The _type 1 entries hold a time of day (18 * HOUR is 18:00) plus _pattern and _at:
        // pattern 0 with "0","2" is expected as Monday, Wednesday, pattern 1 with "14" as the
        // 15th, and pattern 2 with month 1, day 29 as 29 February.
        context.getSharedPreferences("schedules", Context.MODE_PRIVATE).edit()
                .putLong("late", now + 3 * DAY + HOUR).putLong("late_type", 0L)
                .putLong("soon", now + 90 * 60000L)
                .putLong("weekly", 18 * HOUR).putLong("weekly_type", 1L).putLong("weekly_pattern", 0L)
                .putStringSet("weekly_at", Set.of("0", "2"))
                .putLong("monthly", 7 * HOUR).putLong("monthly_type", 1L).putLong("monthly_pattern", 1L)
                .putStringSet("monthly_at", Set.of("14"))
                .putLong("yearly", 12 * HOUR).putLong("yearly_type", 1L).putLong("yearly_pattern", 2L)
                .putStringSet("yearly_at", Set.of("_month_1", "_day_29")).commit();
        SharedPreferences missed = context.getSharedPreferences("missed_reminders", Context.MODE_PRIVATE);
        // The value of each record selects its label, as the missed tab below shows (1 played, 0
        // missed, -1 snoozed, -2 declined), and _t holds its time. "old" lies eight days back and
        // also carries _c and _type.
        missed.edit().putLong("played", 1L).putLong("played_t", now - HOUR)
                .putLong("missed", 0L).putLong("missed_t", now - 2 * HOUR)
                .putLong("snoozed", -1L).putLong("snoozed_t", now - 3 * HOUR)
                .putLong("declined", -2L).putLong("declined_t", now - 4 * HOUR)
                .putLong("old", 0L).putLong("old_t", now - 8 * DAY).putLong("old_c", 2L).putLong("old_type", 0L)
                .commit();
        // A recording for "old" lets the test see the purge delete its file as well as its keys.
        File oldFile = new File(StorageUtil.getAudioDir(context), "old.mp3");
        assertTrue(oldFile.createNewFile());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> rows = rows(activity);
        // Only one-time reminders appear here, soonest first: 90 minutes ahead reads "In about two
        // hours", and 3 days plus an hour reads "In 3 days".
        assertEquals(List.of(
                activity.dateFormat.format(new Date(now + 90 * 60000L)) + " | In about two hours",
                activity.dateFormat.format(new Date(now + 3 * DAY + HOUR)) + " | In 3 days"), rows);
        assertEquals(View.GONE, activity.emptyScheduleLayout.getVisibility());

        // The loader formats dates on its own thread with the activity's formatter: rows() first.
        activity.pendingTab.performClick();
        // Tab index 1 is the pending tab, which lists the repeating reminders.
        assertEquals(1, activity.selectedTab);
        rows = rows(activity);
        // Rows are ordered by time of day (07:00, 12:00, 18:00), not by the order in which they
        // were stored.
        assertEquals(List.of(
                "At " + activity.timeFormatter.format(LocalTime.of(7, 0)) + " | Repeats on 15th of every month",
                "At " + activity.timeFormatter.format(LocalTime.of(12, 0)) + " | Repeats on 29th of February every year",
                "At " + activity.timeFormatter.format(LocalTime.of(18, 0)) + " | Repeats on Monday, Wednesday"), rows);

        activity.missedTab.performClick();
        assertEquals(2, activity.selectedTab);
        rows = rows(activity);
        // Newest first, and the eight-day-old record is not among them.
        assertEquals(List.of(
                "Reminder played | " + activity.dateFormat.format(new Date(now - HOUR)),
                "Reminder missed | " + activity.dateFormat.format(new Date(now - 2 * HOUR)),
                "Reminder snoozed | " + activity.dateFormat.format(new Date(now - 3 * HOUR)),
                "Reminder declined | " + activity.dateFormat.format(new Date(now - 4 * HOUR))), rows);
        // By this point the stale record is gone, both its .mp3 and every one of its keys.
        assertFalse(oldFile.exists());
        assertFalse(missed.contains("old") || missed.contains("old_t") || missed.contains("old_c") || missed.contains("old_type"));
    }

    @Test
    public void missedNotificationOpensMissedTabAndEmptyTabsShowTheirState() {
        // Launching with the missed-notification action opens on tab 2 rather than on the
        // scheduled tab.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent("obvevio.apps.remindme.activity.missednotification")).setup().get();
        assertEquals(List.of(), rows(activity));
        assertEquals(2, activity.selectedTab);
        assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());
        assertEquals(activity.getString(R.string.no_missed_reminders), activity.emptyStateText.getText().toString());

        // Each empty tab shows its own empty-state text in the shared emptyStateText view.
        activity.pendingTab.performClick();
        assertEquals(List.of(), rows(activity));
        assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());
        assertEquals(activity.getString(R.string.no_repeating_reminders), activity.emptyStateText.getText().toString());
    }
}
