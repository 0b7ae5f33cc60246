/*
 * Looks up the card, icon and two texts of one settings row for SettingsAdapter to fill on bind.
 * Taps on the outer item_root card go to a ClickAction with code 3 that receives this holder.
 */
package app.reminder.adapter;

import listener.ClickAction;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import recycler.ItemViewHolder;

import obvevio.apps.remindme.R;

public final class SettingsViewHolder extends ItemViewHolder {
    public final MaterialCardView card;
    public final AppCompatImageView icon;
    public final MaterialTextView titleText;
    public final MaterialTextView subtitleText;
    public final SettingsAdapter owner;


    public SettingsViewHolder(SettingsAdapter adapter, View view) {
        super(view);
        (this).owner = adapter;
        // root only carries the click listener; the colored card is a separate view.
        MaterialCardView root = view.findViewById(R.id.item_root);
        card = view.findViewById(R.id.card);
        icon = view.findViewById(R.id.item_icon);
        titleText = view.findViewById(R.id.title);
        subtitleText = view.findViewById(R.id.description);
        root.setOnClickListener(new ClickAction(3, this));
    }
}
