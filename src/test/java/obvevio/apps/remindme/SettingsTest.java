/*
 * Runs SettingsActivity under Robolectric and taps its rows as a user would. setUp clears app
 * singletons, then opens the "settings" preferences the activity reads. start() builds the
 * activity and registers an observer that records the position of each row-change notification in
 * repainted. position() finds a row by id, row() lays the list out and returns that row's holder,
 * pick() taps a row and chooses an item in the dialog it opens, and press() clicks a dialog button
 * and drains the main looper. The tests compare row subtitles, stored values and repainted
 * positions before and after each choice.
 */
package obvevio.apps.remindme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import app.reminder.adapter.SettingsViewHolder;
import app.reminder.notify.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/**
 * The settings rows, clicked as a user would, and the real choice dialogs they open.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The same preferences file the activity reads and writes, so values put here are seen at
     * start.
     */
    SharedPreferences settings;
    SettingsActivity activity;
    /**
     * Gathers positions from every observer start() registers and is never cleared by start(), so
     * tests clear it before the save they check.
     */
    final List<Integer> repainted = new ArrayList<>();

    @Before
    public void setUp() {
        // Must run before the activity exists, or singletons from an earlier test would carry
        // over.
        TestSupport.reset();
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    void start() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Registered after setup, so the initial binding of the list is not recorded. Only the
        // two-argument overload is overridden; RecyclerView's payload variant forwards to it, so
        // any notifyItemChanged is counted.
        activity.settingsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int position, int count) {
                repainted.add(position);
            }
        });
    }

    /**
     * Linear scan of the adapter's items by id; -1 when no item has it, as checked after a
     * purchase.
     */
    int position(int id) {
        for (int i = 0; i < activity.settingsAdapter.items.size(); i++) {
            if (activity.settingsAdapter.items.get(i).id == id) return i;
        }
        return -1;
    }

    /** The bound row at that position, after a layout of the whole list. */
    SettingsViewHolder row(int position) {
        // Drains posted work first so pending adapter changes are applied before layout.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.settingsList;
        // An exact 20000-pixel height lays out every row, so findViewHolderForAdapterPosition
        // never returns null for a row that would otherwise be off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        return (SettingsViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** Taps the row with that id and picks the choice at which in the dialog it opens. */
    AlertDialog pick(int id, int which) {
        row(position(id)).itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The index is passed as both position and id; the dialog only records the choice until a
        // button is pressed.
        dialog.getListView().performItemClick(null, which, which);
        return dialog;
    }

    /** Presses a dialog button; the dialog hands the press on through the main looper. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choiceRowsShowTheStoredValueAndSaveAnotherRepaintingOnlyTheirRow() {
        // commit() writes at once, so start() reads these values on its first bind.
        settings.edit().putInt("voice_style", 1).putBoolean("default_speaker_on", false).putInt("snooze_duration", 3)
                .putInt("repeat_missed", 0).putInt("repeat_declined", 2).commit();
        start();
        // Unpaid: the restore-purchase row leads the list.
        assertEquals(7, activity.settingsAdapter.items.get(0).id);
        assertEquals(activity.getString(R.string.settings_restore_purchase_title), row(0).titleText.getText().toString());

        // Parallel arrays indexed by k: row id, preference key, its label list and the index of
        // the stored value.
        int[] ids = {9, 8, 1, 2, 3};
        String[] keys = {"voice_style", "default_speaker_on", "snooze_duration", "repeat_missed", "repeat_declined"};
        String[][] labels = {NotificationHelper.announceModeLabels, NotificationHelper.speakerLabels,
                NotificationHelper.snoozeLabels, NotificationHelper.repeatLabels, NotificationHelper.repeatChoiceLabels};
        // The speaker entry is 1 because a stored false maps to label index 1, as the read below
        // shows.
        int[] stored = {1, 1, 3, 0, 2};
        for (int k = 0; k < ids.length; k++) {
            int position = position(ids[k]);
            assertEquals(keys[k], labels[k][stored[k]], row(position).subtitleText.getText().toString());
            // Next label, wrapping: with three labels a stored 2 gives (2 + 1) % 3 = 0.
            int other = (stored[k] + 1) % labels[k].length;
            repainted.clear();
            press(pick(ids[k], other), AlertDialog.BUTTON_POSITIVE);
            // The speaker setting is boolean: true reads as index 0, false as 1. Integer keys
            // default to -1, so an unsaved choice fails.
            int saved = k == 1 ? (settings.getBoolean(keys[k], true) ? 0 : 1) : settings.getInt(keys[k], -1);
            assertEquals(keys[k], other, saved);
            // Exactly one change notification, at this row's position.
            assertEquals(List.of(position), repainted);
            assertEquals(keys[k], labels[k][other], row(position).subtitleText.getText().toString());
        }
        // A recorded purchase takes the restore row away.
        activity.getSharedPreferences("ads", Context.MODE_PRIVATE).edit().putBoolean("purchased", true).commit();
        // A new activity, because the purchased flag is read when the list is built.
        start();
        assertEquals(-1, position(7));
    }

    @Test
    public void themeChoiceStoresItAndRestartsMainActivityInThatNightMode() {
        start();
        // With no theme stored the row shows the third label.
        assertEquals(NotificationHelper.themeLabels[2], row(position(10)).subtitleText.getText().toString());
        press(pick(10, 1), AlertDialog.BUTTON_POSITIVE);

        // Choice 1 is stored as 1 and maps to forced night mode.
        assertEquals(1, settings.getInt("app_theme", -1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Exactly new-task and clear-task, so MainActivity restarts as the only activity of a new
        // task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // As after a process restart: MainActivity itself applies the stored theme.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // Launched with the restart intent; only MainActivity's own startup can change the night
        // mode reset just above.
        Robolectric.buildActivity(MainActivity.class, restart).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void ringtoneRowNamesTheBundledFallbackSoundAsThePickerDoes() {
        // No ringtone stored and no device default: reminders ring with the bundled sound.
        start();
        assertEquals(activity.getString(R.string.app_name), row(position(6)).subtitleText.getText().toString());
    }

    @Test
    public void ringtonePickPlaysItsPreviewAndSavesItsUriAndCancelStopsThePreview() {
        start();
        // Resource URI of the bundled sound, the value the picker saves for it.
        Uri bundled = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.ringtone);
        // Registers a 3000 ms clip with no preparation delay for that source, so the shadow player
        // can prepare and play the preview at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, bundled), new ShadowMediaPlayer.MediaInfo(3000, 0));
        int position = position(6);

        // Choice 0 is the bundled sound, as the saved URI below shows.
        AlertDialog dialog = pick(6, 0);
        MediaPlayer preview = activity.audioPlayer.player;
        assertTrue(preview.isPlaying());
        repainted.clear();
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(bundled.toString(), settings.getString("reminder_ringtone", null));
        // END is the shadow player's state after release, so confirming the choice releases the
        // preview.
        assertEquals(State.END, shadowOf(preview).getState());
        assertEquals(List.of(position), repainted);
        assertEquals(activity.getString(R.string.app_name), row(position).subtitleText.getText().toString());

        // A second pick creates a new player, which is checked separately.
        dialog = pick(6, 0);
        preview = activity.audioPlayer.player;
        assertTrue(preview.isPlaying());
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertEquals(State.END, shadowOf(preview).getState());
        // Cancel both releases the player and drops the activity's reference to it.
        assertNull(activity.audioPlayer.player);
    }
}
