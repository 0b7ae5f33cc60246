/*
 * Keeps the card and label of one toggle row for ChoiceAdapter to fill on bind, and sends taps on
 * the card to a ClickAction with code 4 that receives this holder, and through owner its adapter.
 */
package app.reminder.adapter;

import listener.ClickAction;

import android.view.View;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import recycler.ItemViewHolder;

import obvevio.apps.remindme.R;

public final class ChoiceViewHolder extends ItemViewHolder {
    public final MaterialCardView card;
    public final MaterialTextView titleText;
    public final ChoiceAdapter owner;

    public ChoiceViewHolder(ChoiceAdapter adapter, View view) {
        super(view);
        (this).owner = adapter;
        card = view.findViewById(R.id.item_root);
        titleText = view.findViewById(R.id.item_label);
        card.setOnClickListener(new ClickAction(4, this));
    }
}
