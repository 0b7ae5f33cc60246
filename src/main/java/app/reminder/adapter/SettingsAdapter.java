/*
 * Shows a list of SettingsItem entries as colored cards, each with an icon, a title and an
 * optional summary. activity, items and a cardColors palette of at least four colors must be set
 * on the public fields before the list is shown. Rows are inflated from recycler_item_settings
 * into SettingsViewHolder, and items grows through addItem.
 */
package app.reminder.adapter;

import listener.PlayerController;

import app.reminder.model.SettingsItem;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import obvevio.apps.remindme.SettingsActivity;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;

import recycler.ItemAdapter;
import recycler.ItemViewHolder;

import obvevio.apps.remindme.R;

public final class SettingsAdapter extends ItemAdapter {

   
    public SettingsActivity activity;
    public ArrayList<SettingsItem> items;
    public int[] cardColors;

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        SettingsViewHolder settingViewHolder = (SettingsViewHolder) holder;

        SettingsItem settingsItem = this.items.get(position);

        // Throws NullPointerException for a null entry before any view is touched.
        settingsItem.getClass();
        // Colors repeat every four rows: position 6 gives index 2, so the card gets cardColors[2]
        // and a black icon, while indexes 0 and 3 get a white icon.
        int colorIdx = position % 4;
        MaterialCardView card = settingViewHolder.card;
        MaterialTextView materialTextView = settingViewHolder.subtitleText;

        {
            card.setCardBackgroundColor(cardColors[colorIdx]);
            int color = (colorIdx == 1 || colorIdx == 2) ? Color.BLACK : Color.WHITE;
            settingViewHolder.icon.setColorFilter(color);
        }
        AppCompatImageView icon = settingViewHolder.icon;
        int iconRes = settingsItem.icon;
        icon.setImageResource(iconRes);

        MaterialTextView titleText = settingViewHolder.titleText;
        String s = settingsItem.title;
        titleText.setText(s);

        // The else branch sets VISIBLE again because a recycled holder may have been hidden for an
        // earlier item with no summary.
        if (settingsItem.summary == null) {
            materialTextView.setVisibility(View.GONE);

        } else {
            materialTextView.setVisibility(View.VISIBLE);
            materialTextView.setText(settingsItem.summary);
        }
    }

    public PlayerController helper;

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SettingsViewHolder(
                this,
                LayoutInflater.from(this.activity).inflate(R.layout.recycler_item_settings, parent, false)
        );
    }

    public final void addItem(SettingsItem item) {
        items.add(item);

        // Only the new last index is announced, so a list of 3 becomes 4 and notifyItemInserted
        // gets 3.
        int i = items.size() - 1;

        notifyItemInserted(i);

    }
}
