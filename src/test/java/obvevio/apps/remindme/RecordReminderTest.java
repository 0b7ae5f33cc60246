/*
 * Robolectric tests drive the main screen and its bottom-sheet recording dialog: a voice take that
 * is played back and saved once, a typed reminder turned into speech and saved weekly, schedules
 * that are refused, a microphone that fails, and the free limit. Each test begins in setUp, then
 * start builds MainActivity and waits until it has loaded. openDialog taps a record view and takes
 * the RecordingDialog from the listener on its discard card, and the test then presses the
 * dialog's cards directly. Results are read back from the "schedules" preferences, keyed by the
 * dialog's draft name with "_type", "_pattern" and "_at" suffixes, and from the audio directory.
 * idle moves the paused main looper forward so that posted and delayed work runs.
 */
package obvevio.apps.remindme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.singledateandtimepicker.widget.WheelPicker;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import app.recorder.ActionClickListener;
import app.recorder.RecordingDialog;
import storage.StorageUtil;

/**
 * Record a reminder (voice or typed text) from the main screen and schedule it once or
 * repeating, behind the five-reminder free limit.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordReminderTest {

    // Stands for the audio the recorder writes into the draft file (its shadow writes none)
    private static final byte[] AUDIO = {1, 2, 3, 4, 5};

    private Application app;
    /**
     * The store the dialog saves into. Each reminder is keyed by its draft name and holds its
     * time, and "_type" marks it as one-time (0) or repeating (1), as the asserts below read it.
     */
    private SharedPreferences schedules;

    @Before
    public void setUp() {
        // Runs before anything else, so each test starts from TestSupport's reset state.
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Granted up front because the dialog starts the MediaRecorder as soon as it opens; the
        // first test expects the recorder to be recording already.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Mode 0 is Context.MODE_PRIVATE. The name matches the store the app writes, so reads here
        // see what a save committed.
        schedules = app.getSharedPreferences("schedules", 0);
    }

    private MainActivity start() {
        // setup() takes the activity through create, start and resume. The reminder list loads off
        // the click path, so the test polls until the progress indicator is gone before touching
        // the screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil(() -> activity.progressIndicator.getVisibility() == View.GONE);
        return activity;
    }

    /** Taps the view and waits for the recording dialog, reached through its finish card. */
    private RecordingDialog openDialog(View record) {
        record.performClick();
        // The dialog opens after the click is handled, so the test polls until the latest dialog
        // is the bottom sheet.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        View finish = ShadowDialog.getLatestDialog().findViewById(R.id.discard);
        // The listener's screen field is the only route the test has to the RecordingDialog
        // instance.
        return ((ActionClickListener) shadowOf(finish).getOnClickListener()).screen;
    }

    private static void idle(long millis) {
        // idleFor advances the paused main looper's clock by millis and runs every task due by
        // then; idle(0) runs only the tasks that are due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void voiceReminderSavedOnceLandsInSchedulesWithItsRecording() throws Exception {
        MainActivity activity = start();
        RecordingDialog recording = openDialog(activity.recordButton);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recording.recorder).getState());
        // These bytes become the draft file's content, so the saved copy can later be compared
        // with them byte for byte.
        Files.write(recording.outputFile.toPath(), AUDIO);

        // Pressing the discard card ends the take: the recorder is released and its field nulled,
        // and the playback and date controls appear.
        recording.discardCard.performClick();
        assertNull(recording.recorder);
        assertEquals(View.VISIBLE, recording.playbackLayout.getVisibility());
        assertEquals(View.VISIBLE, recording.dateLayout.getVisibility());
        // The take plays back with its progress
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(recording.outputFile)),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The 2000 ms duration registered above lets the shadow player prepare. recordCard toggles
        // playback, and after 500 ms the timer shows whole seconds, so 500 ms reads as "0s"
        // against the 2 s total.
        recording.recordCard.performClick();
        idle(500);
        assertTrue(recording.player.player.isPlaying());
        assertEquals(2000, recording.progressBar.getMax());
        assertEquals("0s / 2s", recording.timerText.getText().toString());
        recording.recordCard.performClick();
        assertFalse(recording.player.player.isPlaying());
        // Two days ahead at 09:30:00.000, with seconds and millis zeroed, so the stored time can
        // be compared exactly and is surely in the future.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 2);
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Each wheel of the date picker is turned to the index that matches that moment.
        for (WheelPicker wheel : recording.datePicker.pickers) {
            wheel.setSelectedItemPosition(wheel.findIndexOfDate(calendar.getTime()));
        }
        recording.confirmButton.performClick();
        // Saving finishes after the click returns and then closes the dialog, so the test polls
        // isShowing.
        TestSupport.waitUntil(() -> !recording.dialog.isShowing());

        String id = recording.draftName;
        // The stored value is the exact picked time, and a "_type" of 0 marks a one-time reminder.
        // The -1 default tells a missing key apart from 0.
        assertEquals(calendar.getTimeInMillis(), schedules.getLong(id, 0L));
        assertEquals(0L, schedules.getLong(id + "_type", -1L));
        // The take is copied to "<draftName>.mp3" in the audio directory, and the draft file is
        // deleted afterwards.
        File saved = new File(StorageUtil.getAudioDir(app), id + ".mp3");
        assertArrayEquals(AUDIO, Files.readAllBytes(saved.toPath()));
        assertFalse(recording.outputFile.exists());
        assertEquals(app.getString(R.string.started_displaying_reminder), ShadowToast.getTextOfLatestToast());
        // Both counters start at zero after the reset, so one save makes each of them 1.
        assertEquals(1L, app.getSharedPreferences("settings", 0).getLong("total_count", 0L));
        assertEquals(1L, app.getSharedPreferences("review", 0).getLong("trigger_count", 0L));
        // The one-time tab lists it
        TestSupport.waitUntil(() -> activity.adapter.items.size() == 1);
        // Tab 0 holds one-time reminders.
        assertEquals(0, activity.selectedTab);
        assertEquals(id, activity.adapter.items.get(0).key);
    }

    @Test
    public void typedReminderSavedWeeklyOnTwoWeekdays() throws Exception {
        MainActivity activity = start();
        RecordingDialog recording = openDialog(activity.recordCard);
        // Tapping the mic icon switches to typed input. The take is dropped, the idle layout
        // shows, and the speak card stays disabled until the engine reports that it is ready.
        recording.micIcon.performClick();
        assertTrue(recording.ttsEnabled);
        assertNull(recording.recorder);
        assertEquals(View.VISIBLE, recording.idleLayout.getVisibility());
        assertFalse(recording.ttsCard.isEnabled());

        ShadowTextToSpeech tts = shadowOf(recording.tts);
        // The shadow never initializes on its own, so the test calls the init listener with
        // SUCCESS, which enables the card.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(recording.ttsCard.isEnabled());
        recording.inputField.setText("Water the plants");
        recording.ttsCard.performClick();
        // The card sends the typed text to synthesizeToFile.
        assertEquals("Water the plants", tts.getLastSynthesizeToFileText());
        // The engine's shadow writes the text into the draft file; onDone stands for the synthesis
        byte[] speech = Files.readAllBytes(recording.outputFile.toPath());
        // The utterance id is the draft name. The dialog reacts on the main looper, so idle(0) is
        // needed before setupShown becomes true.
        tts.getUtteranceProgressListener().onDone(recording.draftName);
        idle(0);
        assertTrue(recording.setupShown);

        // The day-of-month card switches to the repeating layout, which holds the time picker.
        recording.dayOfMonthCard.performClick();
        assertEquals(View.VISIBLE, recording.timeLayout.getVisibility());
        recording.weekdayRadio.performClick();
        // Lets the weekday RecyclerView lay out, so that view holders exist for positions 0 and 2.
        idle(0);
        RecyclerView weekdays = recording.dialog.findViewById(R.id.weekdayRecyclerView);
        weekdays.findViewHolderForAdapterPosition(0).itemView.performClick();
        weekdays.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Wheel positions 7 and 15 are set. The hour is read back from the picker rather than
        // taken as 7, while position 15 is expected to mean minute 15.
        recording.timePicker.hourWheel.setSelectedItemPosition(7);
        recording.timePicker.minuteWheel.setSelectedItemPosition(15);
        Calendar time = Calendar.getInstance();
        time.setTime(recording.timePicker.getDate());
        recording.confirmButton.performClick();
        TestSupport.waitUntil(() -> !recording.dialog.isShowing());

        String id = recording.draftName;
        // A repeating reminder stores its time of day in ms. For example, hour 7 gives
        // (7*60+15)*60000 = 26,100,000.
        assertEquals((time.get(Calendar.HOUR_OF_DAY) * 60L + 15L) * 60000L, schedules.getLong(id, -1L));
        // "_type" 1 is repeating, "_pattern" 0 goes with the weekday choice, and "_at" holds the
        // tapped positions as strings.
        assertEquals(1L, schedules.getLong(id + "_type", -1L));
        assertEquals(0L, schedules.getLong(id + "_pattern", -1L));
        assertEquals(Set.of("0", "2"), schedules.getStringSet(id + "_at", null));
        assertArrayEquals(speech, Files.readAllBytes(new File(StorageUtil.getAudioDir(app), id + ".mp3").toPath()));
        // The repeating tab lists it
        TestSupport.waitUntil(() -> activity.adapter.items.size() == 1);
        // Tab 1 holds repeating reminders, and the screen has switched to it.
        assertEquals(1, activity.selectedTab);
    }

    @Test
    public void incompleteOrImpossibleSchedulesAreRefused() throws Exception {
        MainActivity activity = start();
        RecordingDialog recording = openDialog(activity.recordButton);
        Files.write(recording.outputFile.toPath(), AUDIO);
        // Ending a take that has audio brings up the date controls that the checks below need.
        recording.discardCard.performClick();

        // 86,400,000 ms is one day. A past date is refused with a toast, and the confirm button is
        // enabled again for another try.
        Date yesterday = new Date(System.currentTimeMillis() - 86400000L);
        for (WheelPicker wheel : recording.datePicker.pickers) {
            wheel.setSelectedItemPosition(wheel.findIndexOfDate(yesterday));
        }
        recording.confirmButton.performClick();
        assertEquals(app.getString(R.string.select_future_date), ShadowToast.getTextOfLatestToast());
        assertTrue(recording.confirmButton.isEnabled());

        // Switching to the repeating layout with no pattern, and then choosing the day pattern
        // with no day picked, each draws its own toast.
        recording.dayOfMonthCard.performClick();
        recording.confirmButton.performClick();
        assertEquals(app.getString(R.string.pick_pattern), ShadowToast.getTextOfLatestToast());
        recording.dayRadio.performClick();
        recording.confirmButton.performClick();
        assertEquals(app.getString(R.string.pick_day), ShadowToast.getTextOfLatestToast());

        // Choosing the repeat radio unchecks dayRadio. The hour spinner then lists months and the
        // minute spinner days, as the selected items show, and April 31 is refused with a toast
        // that names the date.
        recording.repeatRadio.performClick();
        assertFalse(recording.dayRadio.isChecked());
        recording.hourSpinner.setSelection(4);
        recording.minuteSpinner.setSelection(31);
        assertEquals("April", recording.hourSpinner.getSelectedItem());
        assertEquals("31", recording.minuteSpinner.getSelectedItem());
        recording.confirmButton.performClick();
        assertEquals("The 31st is not a day of April", ShadowToast.getTextOfLatestToast());

        idle(0);
        // After the posted work has run, the dialog is still open, and neither the schedules nor
        // the audio directory holds anything.
        assertTrue(recording.dialog.isShowing());
        assertTrue(schedules.getAll().isEmpty());
        assertEquals(0, StorageUtil.getAudioDir(app).list().length);

        // A take that can't be copied is reported, and nothing is scheduled.
        recording.minuteSpinner.setSelection(30);
        // Position 30 gives April 30, a real date, so the deleted draft file is the only failure
        // left for the save to meet.
        recording.outputFile.delete();
        recording.confirmButton.performClick();
        // The error toast appears once the save work has run, so the test polls for it.
        TestSupport.waitUntil(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(recording.dialog.isShowing());
        assertTrue(schedules.getAll().isEmpty());
    }

    /** A microphone that another app holds (start fails) or that has given no audio yet (stop fails). */
    @Implements(MediaRecorder.class)
    public static class FailingMicrophone extends ShadowMediaRecorder {
        /**
         * Static because Robolectric creates the shadow instance itself; the test sets it before
         * each openDialog.
         */
        static boolean busy;

        @Implementation
        @Override
        protected void start() {
            // While busy, start throws the way a microphone held elsewhere would; otherwise the
            // normal shadow state change runs.
            if (busy) {
                throw new IllegalStateException("busy");
            }
            super.start();
        }

        @Implementation
        @Override
        protected void stop() {
            // Every stop throws, so any take that is ended through stop fails.
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = FailingMicrophone.class)
    public void microphoneThatFailsEndsOrSkipsTheTakeWithoutCrashing() {
        MainActivity activity = start();
        FailingMicrophone.busy = true;
        // With start failing, the dialog closes at once, shows "Recording failed: " followed by
        // the exception's message, and still releases the recorder.
        RecordingDialog busy = openDialog(activity.recordButton);
        assertFalse(busy.dialog.isShowing());
        assertEquals("Recording failed: busy", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(busy.recorder).getState());

        FailingMicrophone.busy = false;
        // The same 500 ms the purchase test waits before the record button is enabled again.
        idle(500);
        RecordingDialog recording = openDialog(activity.recordButton);
        // Typed input at once: the take had no audio to stop, and is thrown away all the same.
        recording.micIcon.performClick();
        assertTrue(recording.ttsEnabled);
        assertNull(recording.recorder);
        assertEquals(View.VISIBLE, recording.idleLayout.getVisibility());
        // Back to the microphone and finished at once: the take has no audio, so the dialog ends.
        recording.micIcon.performClick();
        // Kept here because the dialog clears its own field once the take ends.
        MediaRecorder recorder = recording.recorder;
        recording.discardCard.performClick();
        assertFalse(recording.dialog.isShowing());
        // The message of stop's exception reaches the toast, and the recorder is still released.
        assertEquals("Recording failed: stop failed", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    public void fiveSchedulesWithoutPurchaseOpenThePurchasePrompt() {
        // Five one-time reminders an hour ahead fill the free limit before the screen starts.
        // commit writes them synchronously, so MainActivity reads them on launch.
        SharedPreferences.Editor editor = schedules.edit();
        for (int i = 0; i < 5; i++) {
            editor.putLong("R" + i, System.currentTimeMillis() + 3600000L).putLong("R" + i + "_type", 0L);
        }
        editor.commit();
        MainActivity activity = start();
        // Remembered so the poll can tell when a new dialog has appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.recordButton.performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // A plain dialog with the purchase message, not the recording bottom sheet.
        assertFalse(prompt instanceof BottomSheetDialog);
        assertEquals(app.getString(R.string.purchase_manual),
                ((TextView) prompt.findViewById(R.id.confirmMessage)).getText().toString());
        // The button is disabled by the tap and enabled again after 500 ms.
        assertFalse(activity.recordButton.isEnabled());
        idle(500);
        assertTrue(activity.recordButton.isEnabled());

        // With a purchase recorded the limit no longer applies
        app.getSharedPreferences("ads", 0).edit().putBoolean("purchased", true).commit();
        // With "purchased" true in the "ads" preferences, the same tap opens the recording dialog
        // even though five reminders are stored.
        RecordingDialog recording = openDialog(activity.recordButton);
        assertTrue(recording.dialog.isShowing());
    }
}
