/*
 * Tests MainActivity's list rows under Robolectric. Tapping a row plays its recording through
 * ShadowMediaPlayer, expands the row and advances a "played / total" label, and the delete icon
 * plus its confirm dialog removes a reminder's preference keys, its .mp3 and its row. Deletion is
 * refused with a toast for a one-time reminder due within seconds or one that is ringing. The last
 * test drives ReminderService with start and end intents to show that deleting a put-off repeating
 * reminder also drops its alarm.
 */
package obvevio.apps.remindme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.reminder.model.Reminder;
import obvevio.apps.remindme.service.ReminderService;
import storage.StorageUtil;

/** A listed reminder's recording plays from its row, and the delete icon deletes it. */
@RunWith(RobolectricTestRunner.class)
public class PlayDeleteTest {

    /**
     * The same preference files the app reads, so whatever a test writes here is what MainActivity
     * lists.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences schedules = context.getSharedPreferences("schedules", Context.MODE_PRIVATE);
    private final SharedPreferences missed = context.getSharedPreferences("missed_reminders", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** An empty recording file that ShadowMediaPlayer plays as 5 s of sound. */
    private File recording(String id) throws Exception {
        // The file must be <id>.mp3 in StorageUtil.getAudioDir, which is where reminder <id>'s
        // recording lives. It can stay empty because the 5000 ms media info registered for its URI
        // is what gives the shadow player its duration.
        File file = new File(StorageUtil.getAudioDir(context), id + ".mp3");
        assertTrue(file.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(file)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        return file;
    }

    @Test
    public void tappingRowPlaysItsRecordingUntilTappedAgainEndedOrPaused() throws Exception {
        // A single one-time reminder one day ahead, stored with no _type key.
        schedules.edit().putLong("r1", System.currentTimeMillis() + 86400000L).commit();
        recording("r1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        // The first tap starts the recording and expands the row.
        TestSupport.rows(activity).get(0).performClick();
        View row = TestSupport.rows(activity).get(0);
        Reminder reminder = activity.adapter.items.get(0);
        // The Reminder holds its player wrapper, and that wrapper holds the MediaPlayer whose
        // shadow state is checked.
        MediaPlayer player = reminder.player.player;
        assertEquals(State.STARTED, shadowOf(player).getState());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_expanded).getVisibility());
        // Idling 1050 ms moves the shadow clock just past one second, so the label reads one of
        // five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1050));
        assertEquals("1s / 5s", ((TextView) row.findViewById(R.id.playback_time)).getText().toString());
        // A refresh of the list rebinds the playing row, which plays on from where it was.
        activity.adapter.addReminders(new LinkedList<>());
        row = TestSupport.rows(activity).get(0);
        // Rebinding keeps the same MediaPlayer, which is why a further second of idling reads "2s
        // / 5s" rather than restarting from zero.
        assertSame(player, reminder.player.player);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2s / 5s", ((TextView) row.findViewById(R.id.playback_time)).getText().toString());

        // A second tap on the playing row releases the player (State.END), clears the reminder's
        // player and collapses the row.
        row.performClick();
        row = TestSupport.rows(activity).get(0);
        assertFalse(reminder.playing);
        assertNull(reminder.player);
        assertEquals(State.END, shadowOf(player).getState());
        assertEquals(View.GONE, row.findViewById(R.id.item_expanded).getVisibility());

        // Played to its end, the row resets itself.
        row.performClick();
        // Idling 5100 ms, past the 5000 ms duration, lets playback complete; a playingPosition of
        // -1 then means no row is playing.
        TestSupport.rows(activity);
        assertTrue(reminder.playing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        row = TestSupport.rows(activity).get(0);
        assertFalse(reminder.playing);
        assertNull(reminder.player);
        assertEquals(-1, activity.adapter.playingPosition);
        assertEquals(View.GONE, row.findViewById(R.id.item_expanded).getVisibility());

        // Leaving the screen stops a playing row.
        row.performClick();
        TestSupport.rows(activity);
        player = reminder.player.player;
        // Pausing the activity, as happens when the user leaves the screen, ends the player just
        // as a second tap does.
        controller.pause();
        assertFalse(reminder.playing);
        assertNull(reminder.player);
        assertEquals(State.END, shadowOf(player).getState());
    }

    /**
     * Taps the row's delete icon, then the second button of the newest dialog, which confirms the
     * delete.
     */
    private static void confirmDelete(View row) {
        row.findViewById(R.id.delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmSecondButton).performClick();
    }

    @Test
    public void deleteRemovesKeysFileAndRowButKeepsOneDueInSeconds() throws Exception {
        long now = System.currentTimeMillis();
        // "soon" is due in 10 s, "far" in a day and "last" in two days, with no _type key, so the
        // scheduled tab lists them in that order. "rep" repeats at 01:00 (3,600,000 ms) with
        // pattern 0, so it is not on this tab.
        schedules.edit().putLong("soon", now + 10000L).putLong("soon_type", 0L)
                .putLong("far", now + 86400000L).putLong("far_type", 0L).putLong("last", now + 2 * 86400000L)
                .putLong("rep", 3600000L).putLong("rep_type", 1L).putLong("rep_pattern", 0L)
                .putStringSet("rep_at", Set.of("0")).commit();
        // A missed record under the same key "rep", used to show that deleting it touches only
        // "missed_reminders".
        missed.edit().putLong("rep", 0L).putLong("rep_t", now - 60000L).putLong("rep_c", 1L)
                .putLong("rep_type", 1L).commit();
        File soon = recording("soon"), far = recording("far"), rep = recording("rep");
        recording("last");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // "last" starts playing at position 2, so the test can check that deleting a row above it
        // leaves its playback running.
        TestSupport.rows(activity).get(2).performClick();
        Reminder last = activity.adapter.items.get(2);

        // Being only 10 s away, "soon" is refused: the toast appears and its key and file stay.
        confirmDelete(TestSupport.rows(activity).get(0));
        assertEquals(activity.getString(R.string.more_than_few_seconds), ShadowToast.getTextOfLatestToast());
        assertTrue(schedules.contains("soon") && soon.exists());
        assertEquals(3, TestSupport.rows(activity).size());

        // The row is held so its delete icon can be tapped again after the confirm.
        View farRow = TestSupport.rows(activity).get(1);
        confirmDelete(farRow);
        // Another tap on its delete icon while the row goes away is ignored.
        farRow.findViewById(R.id.delete_button).performClick();
        assertFalse(schedules.contains("far") || schedules.contains("far_type") || far.exists());
        // Only "soon" and "last" are left; "rep" was never on this tab.
        assertEquals(List.of("soon", "last"), List.of(activity.adapter.items.get(0).key, activity.adapter.items.get(1).key));
        assertTrue(last.playing);
        // The playing row moved up one place, and a tap on it still stops it.
        TestSupport.rows(activity).get(1).performClick();
        // The tap ends playback without removing anything, so two rows remain.
        assertEquals(2, TestSupport.rows(activity).size());
        assertFalse(last.playing);
        assertNull(last.player);

        // A missed record goes from "missed_reminders" only; its schedule still needs the file.
        activity.missedTab.performClick();
        // The one missed row is "rep". The key set below shows that its schedule keys and its .mp3
        // survive, while "far" and its _type key stay deleted.
        confirmDelete(TestSupport.rows(activity).get(0));
        assertTrue(missed.getAll().isEmpty());
        assertEquals(Set.of("soon", "soon_type", "last", "rep", "rep_type", "rep_pattern", "rep_at"), schedules.getAll().keySet());
        assertTrue(rep.exists());
        assertEquals(0, TestSupport.rows(activity).size());
        assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());
    }

    @Test
    public void oneTimeReminderPastItsRingMinuteCanBeDeletedButNotOneRinging() throws Exception {
        long now = System.currentTimeMillis();
        // Both are one-time reminders in the past. "lost" is two minutes past and can be deleted,
        // while "ringing" is 30 s past and is still refused. "lost" sorts first because its time
        // is earlier.
        schedules.edit().putLong("lost", now - 120000L).putLong("lost_type", 0L)
                .putLong("ringing", now - 30000L).putLong("ringing_type", 0L).commit();
        File lost = recording("lost");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        confirmDelete(TestSupport.rows(activity).get(0));
        assertFalse(schedules.contains("lost") || lost.exists());
        // After "lost" is removed, row 0 is "ringing".
        confirmDelete(TestSupport.rows(activity).get(0));
        assertEquals(activity.getString(R.string.more_than_few_seconds), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("ringing"), List.of(activity.adapter.items.get(0).key));
    }

    /**
     * Builds the fgs.start intent that ReminderService receives: id, due time and type, where 0 is
     * one-time and 1 repeating.
     */
    private static Intent start(String id, long millis, long type) {
        return new Intent("obvevio.apps.remindme.fgs.start").putExtra("reminder_id", id)
                .putExtra("reminder_millis", millis).putExtra("reminder_type", type);
    }

    /**
     * Finds the scheduled alarm whose saved PendingIntent carries reminder_id equal to id, or
     * returns null when there is none.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(String id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (id.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("reminder_id"))) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void reminderPutOffWhileAnotherRangLeavesNoAlarmOnceDeletedAndCannotBeDeletedWhileItRings() throws Exception {
        long now = System.currentTimeMillis();
        // "b" is a one-time reminder two minutes past, and "rep" repeats at 01:00 with pattern 0.
        schedules.edit().putLong("b", now - 120000L).putLong("b_type", 0L)
                .putLong("rep", 3600000L).putLong("rep_type", 1L).putLong("rep_pattern", 0L)
                .putStringSet("rep_at", Set.of("0")).commit();
        File b = recording("b");
        // A rings; B and the repeating rep fall due meanwhile and are put off.
        ReminderService service = Robolectric.buildService(ReminderService.class, start("a", now, 0L)).create().startCommand(0, 1).get();
        service.onStartCommand(start("b", now - 120000L, 0L), 0, 2);
        service.onStartCommand(start("rep", now, 1L), 0, 3);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On the pending tab, "rep" is the only row, and deleting it must leave no alarm that
        // could bring it back.
        activity.pendingTab.performClick();
        confirmDelete(TestSupport.rows(activity).get(0));
        assertNull(alarm("rep"));

        // A is declined; B's put-off alarm goes off and B rings: the one-time tab keeps it.
        service.onStartCommand(new Intent("obvevio.apps.remindme.fgs.end").putExtra("reminder_id", "a"), 0, 4);
        // Firing b's put-off alarm and idling the main looper lets it run. The service start that
        // this queues is then handed to the service, which makes B ring.
        shadowOf(context.getSystemService(AlarmManager.class)).fireAlarm(alarm("b"));
        shadowOf(Looper.getMainLooper()).idle();
        service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 5);
        // B is two minutes past, as "lost" was in the earlier test, yet its delete is refused
        // because it is ringing.
        activity.scheduledTab.performClick();
        confirmDelete(TestSupport.rows(activity).get(0));
        assertEquals(activity.getString(R.string.more_than_few_seconds), ShadowToast.getTextOfLatestToast());
        assertTrue(schedules.contains("b") && b.exists());
    }
}
