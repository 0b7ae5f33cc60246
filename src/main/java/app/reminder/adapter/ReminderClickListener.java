/*
 * Handles the two taps of a reminder row, chosen by action: 0 plays or stops the reminder's audio,
 * and anything else opens a delete confirmation. Both read the holder's current adapter position
 * at tap time and ignore the tap when it is -1. Playback keeps one playing row at a time: it stops
 * the row at the adapter's playingPosition before toggling the tapped one. It then asks the
 * adapter to rebind both rows, so onBindViewHolder starts or hides their players.
 */
package app.reminder.adapter;

import app.reminder.dialog.ConfirmDialog;
import app.reminder.model.Reminder;

import android.view.View;

import app.reminder.ui.MainActivityCallback;
import app.reminder.ui.ReminderActionHandler;

import obvevio.apps.remindme.MainActivity;
import obvevio.apps.remindme.R;

import java.util.ArrayList;

public final class ReminderClickListener implements View.OnClickListener {

    public final int action;
    public final ReminderViewHolder holder;


    public ReminderClickListener(ReminderViewHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    // action 0 toggles playback of the reminder, any other action asks to delete it
    @Override
    public final void onClick(View view) {
        switch (action) {

            case 0: {
                ReminderViewHolder  reminderViewHolder = holder;
                int position = reminderViewHolder.getAdapterPosition();
                if (position == -1) return;

                    ReminderAdapter reminderAdapter = reminderViewHolder.adapter;
                ArrayList<Reminder> reminders = reminderAdapter.items;

                int lastPlayingPosition = reminderAdapter.playingPosition;

                // Another row is playing, so it is marked stopped and its player is released
                // before the tapped row changes.
                if (lastPlayingPosition != -1 && lastPlayingPosition != position) {
                    Reminder lastPlayingReminder = reminders.get(lastPlayingPosition);
                    lastPlayingReminder.playing = false;
                    lastPlayingReminder.release();
                }

                Reminder reminder = reminders.get(position);

                reminder.playing = !reminder.playing;
                reminder.release();

                int currentPlayingPosition = reminderAdapter.playingPosition;
                if (currentPlayingPosition != -1 && currentPlayingPosition != position) {
                    reminderAdapter.notifyItemChanged(currentPlayingPosition);
                }

                reminderAdapter.notifyItemChanged(position);
                // Example: with playingPosition 2, a tap on row 5 stops row 2, toggles row 5,
                // rebinds rows 2 and 5, and leaves playingPosition at 5.
                reminderAdapter.playingPosition = position;


                break;
            }

            default: {
                ReminderViewHolder reminderViewHolder = holder;
                ReminderAdapter reminderAdapter = reminderViewHolder.adapter;
                MainActivityCallback host = reminderAdapter.host;
                final int position = reminderViewHolder.getAdapterPosition();
                // -1 (NO_POSITION) while the row is being removed or rebound; the tap is ignored.
                if (position == -1) return;
                final MainActivity activity = host.activity;
                // The reminder comes from the activity's adapter at this holder's position; both
                // are captured at tap time and handed to the dialog's callback.
                Reminder reminder = activity.adapter.items.get(position);
                ConfirmDialog deleteReminderDialog = new ConfirmDialog(activity, activity.getString(R.string.remove_reminder),
                        activity.getString(R.string.remove_reminder_message), activity.getString(R.string.no), activity.getString(R.string.yes), true);
                deleteReminderDialog.callback = new ReminderActionHandler(position, activity, reminder);
                deleteReminderDialog.show();

                break;
            }
        }
    }
}
