package app.reminder.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;

import audio.AudioPlayer;
import app.reminder.model.SettingsItem;

import obvevio.apps.remindme.SettingsActivity;

import java.util.LinkedList;

// SettingsActivity ringtone picker confirm listener: stops the preview,
// stores the selected ringtone URI as "reminder_ringtone", shows its title
// on the row and refreshes that row in the settings list.
public final class RingtoneChoiceListener implements DialogInterface.OnClickListener {

    public final SettingsActivity activity;
    public final LinkedList ringtoneUris;
    public final SettingsItem preference;
    public final LinkedList ringtoneTitles;
    public final int position;

    public RingtoneChoiceListener(SettingsActivity settingsActivity, LinkedList list, SettingsItem preference, LinkedList
                            list2, int listViewPosition) {
        this.activity = settingsActivity;
        this.ringtoneUris = list;
        this.preference = preference;
        this.ringtoneTitles = list2;
        this.position = listViewPosition;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SettingsActivity settingsActivity = activity;
        // The preview player is released first so the preview stops on confirm.
        AudioPlayer audioPlayer = settingsActivity.audioPlayer;
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        Context applicationContext = settingsActivity.getApplicationContext();
        int selected = settingsActivity.itemCount;
        // itemCount must be a valid index into both lists; the picker keeps the URI and title
        // lists in the same order.
        Uri uri = (Uri) ringtoneUris.get(selected);
        SharedPreferences.Editor editor = applicationContext.getSharedPreferences("settings", 0).edit();
        // Stored as text, so a reader has to parse it back with Uri.parse.
        editor.putString("reminder_ringtone", uri.toString());
        editor.apply();
        int selectedTitle = settingsActivity.itemCount;
        String title = (String) ringtoneTitles.get(selectedTitle);
        preference.summary = title;
        // Rebinds only the edited row.
        settingsActivity.settingsAdapter.notifyItemChanged(position);
    }
}
