/*
 * Runs when a settings dialog is cancelled without confirming. It releases any ringtone preview
 * and rebinds the dialog's row, which keeps the summary it already had because nothing is saved
 * here.
 */
package app.reminder.ui;

import android.content.DialogInterface;

import audio.AudioPlayer;

import obvevio.apps.remindme.SettingsActivity;

// SettingsActivity dialog cancel listener: stops any ringtone preview and
// refreshes the row the dialog was opened for.
public final class SettingsCancelListener implements DialogInterface.OnCancelListener {

    public final SettingsActivity activity;
    public final int position;

    public SettingsCancelListener(SettingsActivity settingsActivity, int listViewPosition) {
        this.activity = settingsActivity;
        this.position = listViewPosition;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        SettingsActivity settingsActivity = activity;
        AudioPlayer audioPlayer = settingsActivity.audioPlayer;
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        // Rebinds the row at the stored adapter position, showing its existing summary.
        settingsActivity.settingsAdapter.notifyItemChanged(position);
    }
}
