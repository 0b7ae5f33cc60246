package listener;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import app.reminder.adapter.ReminderAdapter;
import app.reminder.adapter.ReminderViewHolder;
import app.reminder.ads.AdsManager;
import app.reminder.model.Reminder;
import app.reminder.model.SettingsItem;
import app.reminder.notify.NotificationHelper;
import app.reminder.ui.MainActivityCallback;
import app.reminder.ui.PreferenceChoiceListener;
import app.reminder.ui.RingtoneChoiceListener;
import app.reminder.ui.RingtoneSelectListener;
import app.reminder.ui.SettingsCancelListener;
import app.reminder.ui.SilentCancelListener;
import app.reminder.ui.ThemeChoiceListener;

import audio.ProgressListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.LinkedList;

import obvevio.apps.remindme.R;
import obvevio.apps.remindme.ReceivedReminderActivity;
import obvevio.apps.remindme.SettingsActivity;

/**
 * Shared listener whose mode picks the behaviour: 0 follows the playback of one reminder row, 1
 * repaints the received-reminder buttons after a playback state change, 2 handles taps on the
 * settings rows (and its dialogs' cancel buttons), 6 is the consent-information failure listener
 * of a MainActivityCallback.
 */
public final class PlayerController implements ProgressListener, Runnable, DialogInterface.OnClickListener {

    public final int mode;
    public final Object target;
    public final ReminderViewHolder holder;

    public PlayerController(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        // Only the mode-0 constructor sets a holder, and only mode 0 of onProgress reads it.
        this.holder = null;
    }

    /**
     * Mode 0: the player of the row that holder shows.
     */
    public PlayerController(ReminderAdapter adapter, ReminderViewHolder holder) {
        this.mode = 0;
        this.target = adapter;
        this.holder = holder;
    }

    @Override
    public final void onProgress(int position, int duration) {
        switch (mode) {
            case 0:
                // A holder recycled for another row no longer shows this playback.
                if (holder.getAdapterPosition() != ((ReminderAdapter) target).playingPosition) return;
                // Max goes first, so a position beyond the old max is not clamped by setProgress.
                holder.progressBar.setMax(duration);
                holder.progressBar.setProgress(position);
                ReminderAdapter.setDurationText(holder.timeText, position, duration);
                return;
            default:
                return;
        }
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // Playback ended: the playing row goes back to its stopped state and nothing is
                // playing. The holder may show another row by now, so the adapter names the row.
                ReminderAdapter adapter = (ReminderAdapter) target;
                int position = adapter.playingPosition;
                // -1 means no row is playing, so a second end of the same playback does nothing.
                if (position == -1) return;
                Reminder reminder = adapter.items.get(position);
                reminder.reset();
                // Cleared before the repaint, so the rebound row draws as stopped.
                adapter.playingPosition = -1;
                adapter.notifyItemChanged(position);
                return;
            }
            case 1:
                ((ReceivedReminderActivity) target).refreshButtonStates();
                return;
            case 6: {
                // The consent form cannot be checked, so ads stay off for this session.
                Log.w("PlayerController", "Consent information update failed");
                ((MainActivityCallback) target).refreshReminders(false);
                return;
            }
            default:
                return;
        }
    }

    /**
     * The cancel button of a settings dialog cancels it, so the dialog's cancel listener runs as it
     * does for back or a tap outside.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }

    /**
     * A single-choice settings dialog checked on activity.itemCount: tap records a choice, confirm
     * saves it, cancel (also the cancel button, through onClick) closes it.
     */
    public final void choose(SettingsActivity activity, String title, String[] labels, DialogInterface.OnClickListener tap,
            DialogInterface.OnClickListener confirm, DialogInterface.OnCancelListener cancel) {
        // The checked index is read when the dialog is built, so itemCount must be set before
        // calling this; each case of onItemClick does so.
        new MaterialAlertDialogBuilder(activity)
                .setTitle(title)
                .setSingleChoiceItems(labels, activity.itemCount, tap)
                .setPositiveButton(R.string.ok, confirm)
                .setNegativeButton(R.string.cancel, this)
                .setOnCancelListener(cancel)
                .show();
    }

    /**
     * Mode 2: acts on the settings row at position by its id. The choice dialogs start checked on
     * the stored value, which is first put in itemCount, so OK without a tap saves it unchanged.
     */
    public final void onItemClick(int position) {
        SettingsActivity activity = (SettingsActivity) target;
        // position comes from the row's adapter position, so it indexes the same list the rows
        // show.
        SettingsItem item = activity.settingsAdapter.items.get(position);
        // The same "settings" file ReminderService reads voice_style, default_speaker_on,
        // repeat_missed and repeat_declined from.
        SharedPreferences settings = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The defaults here must match the ones SettingsActivity shows.
        switch (item.id) {
            case 10:
                activity.itemCount = settings.getInt("app_theme", 2);
                choose(activity, item.title, NotificationHelper.themeLabels, new ThemeChoiceListener(activity, 0),
                        new ThemeChoiceListener(activity, 2), new SilentCancelListener());
                return;
            case 9:
                activity.itemCount = settings.getInt("voice_style", 0);
                choose(activity, item.title, NotificationHelper.announceModeLabels, new ThemeChoiceListener(activity, 1),
                        new PreferenceChoiceListener(activity, item, position, 0), new SilentCancelListener());
                return;
            case 8:
                // Index 0 of speakerLabels means the speaker is on.
                activity.itemCount = settings.getBoolean("default_speaker_on", true) ? 0 : 1;
                choose(activity, item.title, NotificationHelper.speakerLabels, new ThemeChoiceListener(activity, 3),
                        new PreferenceChoiceListener(activity, item, position, 4), new SilentCancelListener());
                return;
            case 1:
                activity.itemCount = settings.getInt("snooze_duration", 1);
                choose(activity, item.title, NotificationHelper.snoozeLabels, new ThemeChoiceListener(activity, 4),
                        new PreferenceChoiceListener(activity, item, position, 1), new SilentCancelListener());
                return;
            case 2:
                // The defaults 2 here and 1 below are the ones ReminderService falls back to for
                // the same keys.
                activity.itemCount = settings.getInt("repeat_missed", 2);
                choose(activity, item.title, NotificationHelper.repeatLabels, new ThemeChoiceListener(activity, 5),
                        new PreferenceChoiceListener(activity, item, position, 2), new SilentCancelListener());
                return;
            case 3:
                activity.itemCount = settings.getInt("repeat_declined", 1);
                choose(activity, item.title, NotificationHelper.repeatChoiceLabels, new ThemeChoiceListener(activity, 6),
                        new PreferenceChoiceListener(activity, item, position, 3), new SilentCancelListener());
                return;
            case 6: {
                // The bundled sound first, then the device's ringtones and alarms; the two lists
                // stay in the same order.
                LinkedList titles = new LinkedList();
                LinkedList uris = new LinkedList();
                titles.add(activity.getString(R.string.app_name));
                uris.add(Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.ringtone));
                RingtoneManager ringtoneManager = new RingtoneManager(activity);
                // The type flags combine, so both ringtones and alarms are listed.
                ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE | RingtoneManager.TYPE_ALARM);
                // The manager owns this cursor, so it is not closed here.
                Cursor cursor = ringtoneManager.getCursor();
                while (cursor.moveToNext()) {
                    titles.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                    // getPosition is the row index getRingtoneUri takes, so each uri lands at the
                    // same index as its title.
                    uris.add(ringtoneManager.getRingtoneUri(cursor.getPosition()));
                }
                // Checks the ringtone a reminder would ring with now; one not in the list (no
                // stored choice and the device default not found) checks the bundled sound.
                String current = NotificationHelper.getRingtoneUri(activity).toString();
                int checked = 0;
                for (int i = 0; i < uris.size(); i++) {
                    // Compared as strings, since current is a string and the list holds Uri
                    // objects.
                    if (uris.get(i).toString().equals(current)) {
                        checked = i;
                        break;
                    }
                }
                // Here itemCount is the index of the checked sound, not a count.
                activity.itemCount = checked;
                // Both listeners get the same uris list, so an index picked by a tap names the
                // same sound on confirm.
                choose(activity, item.title, (String[]) titles.toArray(new String[0]), new RingtoneSelectListener(activity, uris),
                        new RingtoneChoiceListener(activity, uris, item, titles, position),
                        new SettingsCancelListener(activity, position));
                return;
            }
            case 0:
            case 4: {
                // Rate and check for update both open the app's store page.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                activity.startActivity(intent);
                return;
            }
            case 5: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://developer.example/apps/reminder/"));
                activity.startActivity(intent);
                return;
            }
            case 7:
                // Restore purchases: the purchase flow asks billing again; an unpaid answer changes
                // nothing.
                AdsManager.getInstance(activity.getApplicationContext()).purchase(activity);
                return;
            default:
                return;
        }
    }
}
