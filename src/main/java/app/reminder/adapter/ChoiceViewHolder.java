package app.reminder.adapter;

import listener.ClickAction;

import android.view.View;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import recycler.ItemViewHolder;

/**
 * Holds the views of one option row in a choice list. A tap on the card goes to ClickAction with
 * code 4.
 */
public final class ChoiceViewHolder extends ItemViewHolder {
    public final MaterialCardView card;
    public final MaterialTextView titleText;
    public final ChoiceAdapter owner;

    public ChoiceViewHolder(ChoiceAdapter adapter, View view) {
        super(view);
        (this).owner = adapter;
        card = view.findViewById(2131362084);
        titleText = view.findViewById(2131362051);
        card.setOnClickListener(new ClickAction(4, this));
    }
}
