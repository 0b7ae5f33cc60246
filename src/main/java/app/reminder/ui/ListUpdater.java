/*
 * Runnable that a ReminderLoader posts through a Handler to put a freshly built reminder list into
 * the activity's adapter, then hide the progress indicator and refresh the empty-state view.
 */
package app.reminder.ui;

import android.view.View;

import obvevio.apps.remindme.MainActivity;

import java.util.LinkedList;

public final class ListUpdater implements Runnable {

    public final int mode;

    public final MainActivity activity;

    public final LinkedList list;

    public ListUpdater(final MainActivity activity, final LinkedList list, final int order) {
        this.mode = order;

        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        // Every mode runs the same steps. The adapter is cleared before the new list is added, so
        // the rows of the previous tab are replaced rather than appended to. updateEmptyState runs
        // last so it sees the final item count.
        switch (this.mode) {
            case 0:
                this.activity.adapter.clearReminders();
                this.activity.adapter.addReminders(this.list);
                this.activity.progressIndicator.setVisibility(View.GONE);
                this.activity.updateEmptyState();
                break;
            case 1:
                this.activity.adapter.clearReminders();
                this.activity.adapter.addReminders(this.list);
                this.activity.progressIndicator.setVisibility(View.GONE);
                this.activity.updateEmptyState();
                break;
            default:
                this.activity.adapter.clearReminders();
                this.activity.adapter.addReminders(this.list);
                this.activity.progressIndicator.setVisibility(View.GONE);
                this.activity.updateEmptyState();
                break;
        }
    }
}
