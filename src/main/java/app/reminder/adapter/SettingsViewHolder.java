package app.reminder.adapter;

import listener.ClickAction;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import recycler.ItemViewHolder;

/**
 * Holds the views of one settings row. A tap is handed to ClickAction with code 3.
 */
public final class SettingsViewHolder extends ItemViewHolder {
    public final MaterialCardView card;
    public final AppCompatImageView icon;
    public final MaterialTextView titleText;
    public final MaterialTextView subtitleText;
    public final SettingsAdapter owner;


    /**
     * Looks up the same view IDs as the reminder row, so both layouts must contain them.
     */
    public SettingsViewHolder(SettingsAdapter adapter, View view) {
        super(view);
        (this).owner = adapter;
        MaterialCardView root = view.findViewById(2131362084);
        card = view.findViewById(2131361914);
        icon = view.findViewById(2131362050);
        titleText = view.findViewById(2131362365);
        subtitleText = view.findViewById(2131361966);
        root.setOnClickListener(new ClickAction(3, this));
    }
}
