/*
 * Handles the confirm button of the SettingsActivity choice dialogs. The value saved is the index
 * already stored in the activity's itemCount by a row-tap listener; the which argument is ignored.
 * Each branch writes that index, or a boolean for the speaker case, to the private "settings" file
 * with apply(), which queues the write without blocking. It then sets the row's summary from the
 * matching NotificationHelper label array and calls notifyItemChanged so only that row rebinds.
 */
package app.reminder.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.reminder.model.SettingsItem;
import app.reminder.notify.NotificationHelper;

import obvevio.apps.remindme.SettingsActivity;

// SettingsActivity confirm listener for the choice dialogs. By kind it stores
// the selected index as "voice_style" (0), "snooze_duration" (1),
// "repeat_missed" (2), "repeat_declined" (3) or "default_speaker_on" (other),
// then updates the row's summary and refreshes that row in the settings list.
public final class PreferenceChoiceListener implements DialogInterface.OnClickListener {

    /**
     * Selects which preference is written; values 0 to 3 have their own branches, and every other
     * value, negative ones included, takes the speaker branch.
     */
    public final int kind;
    public final SettingsActivity activity;
    public final SettingsItem preference;
    /**
     * Adapter position of the row the dialog was opened from; it is passed to notifyItemChanged so
     * only that row rebinds.
     */
    public final int position;

    public PreferenceChoiceListener(SettingsActivity activity, SettingsItem preference, int position, int methodCode) {
        this.kind = methodCode;
        this.activity = activity;
        this.preference = preference;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        int position = this.position;
        SettingsItem preference = this.preference;
        SettingsActivity activity = this.activity;
        switch (kind) {
            case 0: {
                Context applicationContext = activity.getApplicationContext();
                // Read from the activity, not from which, because on a confirm click which
                // identifies the button rather than the chosen row.
                int selected = activity.itemCount;
                // Only indices 0 and 1 are saved; outside that range nothing is written, but the
                // summary and row refresh still run.
                if (selected >= 0 && selected < 2) {
                    SharedPreferences.Editor editor = applicationContext.getSharedPreferences("settings", 0).edit();
                    editor.putInt("voice_style", selected);
                    editor.apply();
                }
                // The summary is looked up with the same index, e.g. itemCount 1 saves
                // voice_style=1 and shows announceModeLabels[1].
                preference.summary = NotificationHelper.announceModeLabels[activity.itemCount];
                activity.settingsAdapter.notifyItemChanged(position);
                return;
            }
            case 1: {
                Context applicationContext = activity.getApplicationContext();
                int selected = activity.itemCount;
                // Five snooze choices, indices 0 to 4; e.g. itemCount 3 saves snooze_duration=3
                // and shows snoozeLabels[3].
                if (selected >= 0 && selected < 5) {
                    SharedPreferences.Editor editor = applicationContext.getSharedPreferences("settings", 0).edit();
                    editor.putInt("snooze_duration", selected);
                    editor.apply();
                }
                preference.summary = NotificationHelper.snoozeLabels[activity.itemCount];
                activity.settingsAdapter.notifyItemChanged(position);
                return;
            }
            case 2: {
                Context applicationContext = activity.getApplicationContext();
                int selected = activity.itemCount;
                // Four choices, indices 0 to 3.
                if (selected >= 0 && selected < 4) {
                    SharedPreferences.Editor editor = applicationContext.getSharedPreferences("settings", 0).edit();
                    editor.putInt("repeat_missed", selected);
                    editor.apply();
                }
                preference.summary = NotificationHelper.repeatLabels[activity.itemCount];
                activity.settingsAdapter.notifyItemChanged(position);
                return;
            }
            case 3: {
                Context applicationContext = activity.getApplicationContext();
                int selected = activity.itemCount;
                // Also four choices, indices 0 to 3, though the summary comes from
                // repeatChoiceLabels rather than repeatLabels.
                if (selected >= 0 && selected < 4) {
                    SharedPreferences.Editor editor = applicationContext.getSharedPreferences("settings", 0).edit();
                    editor.putInt("repeat_declined", selected);
                    editor.apply();
                }
                preference.summary = NotificationHelper.repeatChoiceLabels[activity.itemCount];
                activity.settingsAdapter.notifyItemChanged(position);
                return;
            }
            default: {
                Context applicationContext = activity.getApplicationContext();
                // the first choice means the speaker is on by default
                boolean speakerOn = activity.itemCount == 0;
                SharedPreferences.Editor editor = applicationContext.getSharedPreferences("settings", 0).edit();
                // Stored as a boolean, so itemCount 1 and any larger index all save false.
                editor.putBoolean("default_speaker_on", speakerOn);
                editor.apply();
                preference.summary = NotificationHelper.speakerLabels[activity.itemCount];
                activity.settingsAdapter.notifyItemChanged(position);
                return;
            }
        }
    }
}
