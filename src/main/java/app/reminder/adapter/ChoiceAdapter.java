/*
 * Shows a list of ChoiceItem entries as toggle cards in a recycler, one card per entry. The public
 * items list is the single data source: getItemCount, onBindViewHolder and getItem all index into
 * it. onCreateViewHolder inflates recycler_item_toggle and wraps it in a ChoiceViewHolder that
 * keeps this adapter as owner.
 */
package app.reminder.adapter;

import app.reminder.model.ChoiceItem;

import app.recorder.ChoiceDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

import recycler.ItemAdapter;
import recycler.ItemViewHolder;

import obvevio.apps.remindme.R;

public final class ChoiceAdapter extends ItemAdapter {

    public final Context context;
    public ChoiceDialog listener;
    public final ArrayList<ChoiceItem> items = new ArrayList<>();

    public ChoiceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        ChoiceViewHolder choiceViewHolder = (ChoiceViewHolder) holder;
        ChoiceItem item = this.items.get(position);
        TextView titleText = choiceViewHolder.titleText;
        MaterialCardView card = choiceViewHolder.card;
        titleText.setText(item.text);
        // Only enabled items show the checked state: checked gives white text on a teal card,
        // unchecked gives black text on card_unselected.
        if (item.enabled) {
            {
                Context context = this.context;
                int color = item.checked ? R.color.white : R.color.black;
                titleText.setTextColor(context.getColor(color));
            }
            {
                Context context = this.context;
                int color = item.checked ? R.color.teal : R.color.card_unselected;
                card.setCardBackgroundColor(context.getColor(color));
            }
        } else {
            // A disabled item ignores checked; its text takes card_unselected and the card
            // background becomes 0, which is a fully transparent color int.
            titleText.setTextColor(this.context.getColor(R.color.card_unselected));
            card.setCardBackgroundColor(0);
        }

    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ChoiceViewHolder(this, LayoutInflater.from(this.context).inflate(R.layout.recycler_item_toggle, parent, false));
    }


    /**
     * Throws IndexOutOfBoundsException for a position outside items.
     */
    public final ChoiceItem getItem(int position) {
        return this.items.get(position);
    }
}
