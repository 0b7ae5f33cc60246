package app.reminder.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import recycler.ItemViewHolder;

/**
 * Holds the views of one reminder row and wires its two click targets to ReminderClickListener.
 */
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

        MaterialCardView root = view.findViewById(2131362084);
        card = view.findViewById(2131361914);
        icon = view.findViewById(2131362050);
        titleText = view.findViewById(2131362365);
        subtitleText = view.findViewById(2131361966);
        playingRow = view.findViewById(2131362011);
        timeText = view.findViewById(2131362227);
        progressBar = view.findViewById(2131362217);
        playButton = view.findViewById(2131362009);
        AppCompatImageView deleteButton = view.findViewById(2131361963);

        // Tapping the whole row uses action 0 (play or stop); the delete button uses action 1,
        // which falls to the delete branch.
        root.setOnClickListener(new ReminderClickListener(this, 0));
        deleteButton.setOnClickListener(new ReminderClickListener(this, 1));
    }
}
