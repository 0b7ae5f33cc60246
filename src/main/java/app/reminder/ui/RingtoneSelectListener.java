/*
 * Handles a tap on a row of the ringtone picker. It saves the tapped index in the activity's
 * itemCount, which RingtoneChoiceListener reads on confirm. It also releases any running preview
 * before starting a new one for the tapped ringtone, so at most one preview player is active.
 */
package app.reminder.ui;

import android.content.DialogInterface;
import android.net.Uri;

import audio.AudioPlayer;
import app.reminder.model.AudioSource;

import obvevio.apps.remindme.SettingsActivity;

import java.util.LinkedList;

// SettingsActivity ringtone picker row listener: records the tapped index and
// plays a preview of that ringtone, replacing any preview already playing.
public final class RingtoneSelectListener implements DialogInterface.OnClickListener {

    public final SettingsActivity activity;
    public final LinkedList ringtoneUris;

    public RingtoneSelectListener(SettingsActivity settingsActivity, LinkedList list) {
        this.activity = settingsActivity;
        this.ringtoneUris = list;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SettingsActivity settingsActivity = activity;
        // Saved before playback so that confirm reads this index even if the preview fails.
        settingsActivity.itemCount = which;
        AudioPlayer audioPlayer = settingsActivity.audioPlayer;
        // The old player is released before being replaced; otherwise its preview would keep
        // playing alongside the new one.
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        AudioPlayer audioPlayer2 = new AudioPlayer(settingsActivity, 2, 4, true);
        settingsActivity.audioPlayer = audioPlayer2;
        // which must be within the list's bounds, since LinkedList.get throws for any other index.
        Uri uri = (Uri) ringtoneUris.get(settingsActivity.itemCount);
        audioPlayer2.setSource(new AudioSource(uri));
        audioPlayer2.start(0);
    }
}
