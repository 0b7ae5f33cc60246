package app.reminder.adapter;

import storage.StorageUtil;

import listener.PlayerController;

import app.reminder.ui.MainActivityCallback;

import app.reminder.model.AudioSource;
import app.reminder.model.Reminder;

import format.TimeFormat;

import audio.AudioPlayer;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import obvevio.apps.remindme.MainActivity;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import recycler.ItemAdapter;
import recycler.ItemViewHolder;

import obvevio.apps.remindme.R;

/**
 * Lists reminders and plays the audio of at most one of them, tracked by playingPosition.
 */
public final class ReminderAdapter extends ItemAdapter {

   
    public MainActivity activity;
    public MainActivityCallback host;
    public ArrayList<Reminder> items;
    public int playingPosition; // -1 indicates no item is playing
    public int[] cardColors;

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        ReminderViewHolder reminderViewHolder = (ReminderViewHolder) holder;
        Context context = activity;
        ArrayList<Reminder> reminders = items;
        Reminder reminder = reminders.get(position);
        TextView titleText = reminderViewHolder.titleText;
        View playingRow = reminderViewHolder.playingRow;
        AppCompatImageView playButton = reminderViewHolder.playButton;
        MaterialCardView card = reminderViewHolder.card;
        titleText.setText(reminder.title);
        MaterialTextView subtitleText = reminderViewHolder.subtitleText;
        subtitleText.setText(reminder.subtitle);
        AppCompatImageView icon = reminderViewHolder.icon;
        icon.setImageResource(reminder.iconRes);
        int cardColor = reminder.color;

        if (cardColor==0){
            // Reminders with no stored color cycle through four card colors counted from the end
            // of the list, so existing rows keep their color when items are appended. Example:
            // with 6 items, position 0 gets index 1.
            int colorIdx = (reminders.size() - position - 1) % 4;

            card.setCardBackgroundColor(cardColors[colorIdx]);

            // Indexes 1 and 2 take the other icon tint, presumably to contrast with those two card
            // colors.
            icon.setColorFilter((colorIdx == 1 || colorIdx == 2)  ? context.getColor(R.color.black) : context.getColor(R.color.white));

        }
        else {
            card.setCardBackgroundColor(cardColor);

            icon.setColorFilter(reminder.highlighted ? context.getColor(R.color.black) : context.getColor(R.color.white));
        }
        // Any old player of a row that is not playing is released before a bind, so a recycled or
        // rebound row never keeps a second player running.
        if (!reminder.playing) reminder.release();

        if (reminder.playing) {

            playButton.setImageResource(R.drawable.ic_pause_circle);
            playingRow.setVisibility(View.VISIBLE);

            // A rebind of the playing row, such as a refresh of the list, keeps its player running
            // and moves its progress to this holder.
            if (reminder.player != null) {
                reminder.player.listener = new PlayerController(this, reminderViewHolder);
                return;
            }

            File audioFile = new File(StorageUtil.getAudioDir(context), reminder.fileName.concat(".mp3"));

            // A new player is built when a playing item has none and stored on the reminder so
            // release() can stop it later.
            AudioPlayer audioPlayer = new AudioPlayer(context,1,1,true);
            reminder.player = audioPlayer;
            AudioSource audioSource = new AudioSource(
                    Uri.fromFile(audioFile)
            );
            audioPlayer.setSource(audioSource);
            audioPlayer.listener = new PlayerController(this, reminderViewHolder);


            audioPlayer.start(0);
        

        } else {
            playButton.setImageResource(R.drawable.ic_play_circle);
            playingRow.setVisibility(View.GONE);
        }
    }

    /**
     * Writes "current / total" progress. Under one minute it shows seconds only, as in 45000 ms
     * giving "45s"; otherwise minutes and padded seconds, as in 125000 ms giving "2:05".
     */
    public static void setDurationText(MaterialTextView component, long currentDuration, long totalDuration) {

        // Convert milliseconds to minutes and seconds
        long currentMins = currentDuration / 1000 / 60;
        long currentSecs = currentDuration / 1000 % 60;

        long totalMins = totalDuration / 1000 / 60;
        long totalSecs = totalDuration / 1000 % 60;

        // Display duration
        if (currentMins == 0L) {
            component.setText(currentSecs + "s");
        } else {
            component.setText(currentMins + ":" + TimeFormat.pad(currentSecs));
        }
        if (totalMins == 0L) {
            component.append(" / " + totalSecs + "s");
        } else {
            component.append(" / " + totalMins + ":" + TimeFormat.pad(totalSecs));
        }
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ReminderViewHolder(
                this,
                LayoutInflater.from(activity).inflate(R.layout.recycler_item_reminder, parent, false)
        );
    }

    /**
     * Appends in list order and then refreshes the whole list.
     */
    public final void addReminders(LinkedList<Reminder> reminders) {
        for (Reminder reminder : reminders) {
            this.items.add(reminder);
        }
        notifyDataSetChanged();
    }

    public final void clearReminders() {
        // Every player is released before the list is cleared so no audio keeps running after its
        // item is gone.
        for (Reminder reminder : this.items) {
            reminder.release();
        }
        this.items.clear();
        playingPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Shows the row at position as stopped again; the caller has already cleared its playing flag.
     */
    public final void stopPlayback(int position) {
        items.get(position).release();
        notifyItemChanged(position);
    }

    public final void removeReminder(Reminder reminder) {
        reminder.release();
        {
            int reminderPosition = items.indexOf(reminder);
            // Playback tracking is reset when the removed item is the one playing. Positions after
            // the removed one move up by one, the playing one with them.
            if (reminderPosition == playingPosition) playingPosition = -1;
            else if (reminderPosition < playingPosition) playingPosition--;
        }
        items.remove(reminder);
    }
}
