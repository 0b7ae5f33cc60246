package listener;

import android.view.View;

import app.reminder.adapter.ChoiceAdapter;
import app.reminder.adapter.ChoiceViewHolder;
import app.reminder.adapter.SettingsViewHolder;
import app.reminder.model.ChoiceItem;

/**
 * Row tap handler, chosen by mode: 3 hands a settings row to the settings click handler, 4 checks
 * or unchecks a choice chip.
 */
public final class ClickAction implements View.OnClickListener {

    public final int mode;
    public final Object holder;

    public ClickAction(int mode, Object holder) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 3: {
                // The cast fails if mode 3 is built with a holder of another type.
                SettingsViewHolder settingsViewHolder = (SettingsViewHolder) holder;
                int position = settingsViewHolder.getAdapterPosition();
                // -1 (NO_POSITION) while the row is being removed or rebound; the tap is ignored.
                if (position == -1) return;
                settingsViewHolder.owner.helper.onItemClick(position);
                return;
            }
            default: {
                ChoiceViewHolder choiceViewHolder = (ChoiceViewHolder) holder;
                int position = choiceViewHolder.getAdapterPosition();
                // Same guard as above: a row with no adapter position has no item to toggle.
                if (position == -1) return;
                ChoiceAdapter adapter = choiceViewHolder.owner;
                ChoiceItem item = adapter.getItem(position);
                // Disabled chips belong to the pattern that is not selected, so they ignore taps.
                if (item.enabled) {
                    item.checked = !item.checked;
                    // Repaints only this chip, so its look matches the new checked state.
                    adapter.notifyItemChanged(position);
                }
                return;
            }
        }
    }
}
