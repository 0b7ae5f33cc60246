/*
 * Looks up the views of one reminder row once, at creation, for ReminderAdapter to fill on each
 * bind. It attaches two ReminderClickListener instances: the outer item_root card toggles playback
 * and delete_button asks for deletion.
 */
package app.reminder.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import recycler.ItemViewHolder;

import obvevio.apps.remindme.R;

public final class ReminderViewHolder extends ItemViewHolder {
    public final MaterialCardView card;
    public final AppCompatImageView icon;
    public final MaterialTextView titleText;
    public final MaterialTextView subtitleText;
    public final LinearLayoutCompat playingRow;
    public final MaterialTextView timeText;
    public final LinearProgressIndicator progressBar;
    public final AppCompatImageView playButton;
    public final ReminderAdapter adapter;

    public ReminderViewHolder(ReminderAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;

        // root and card are separate views: root is only a click target, while card is the one
        // ReminderAdapter colors.
        MaterialCardView root = view.findViewById(R.id.item_root);
        card = view.findViewById(R.id.card);
        icon = view.findViewById(R.id.item_icon);
        titleText = view.findViewById(R.id.title);
        subtitleText = view.findViewById(R.id.description);
        // ReminderAdapter makes playingRow visible only while the reminder plays.
        playingRow = view.findViewById(R.id.item_expanded);
        timeText = view.findViewById(R.id.playback_time);
        progressBar = view.findViewById(R.id.playback_progress);
        playButton = view.findViewById(R.id.item_action);
        AppCompatImageView deleteButton = view.findViewById(R.id.delete_button);

        root.setOnClickListener(new ReminderClickListener(this, 0));
        // ReminderClickListener treats any action other than 0 as delete, so 1 here just selects
        // that branch.
        deleteButton.setOnClickListener(new ReminderClickListener(this, 1));
    }
}
