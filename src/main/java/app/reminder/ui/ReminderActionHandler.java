package app.reminder.ui;

import android.widget.Toast;

import app.recorder.ResultCallback;
import app.reminder.model.Reminder;

import audio.PlaybackState;

import obvevio.apps.remindme.MainActivity;
import obvevio.apps.remindme.R;
import obvevio.apps.remindme.service.ReminderService;

import app.reminder.data.ReminderDeleter;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 * One class serves two callers: execute() treats source as an uploader and item as its transport
 * context; onChoice treats them as the activity and a Reminder.
 */
public final class ReminderActionHandler implements ResultCallback, SynchronizationGuard.CriticalSection {

    public final Object source;
    public final Object item;
    public final int position;

    public ReminderActionHandler(final int position, final Object source, final Object item) {
        this.source = source;
        this.item = item;

        this.position = position;
    }

    @Override
    public Object execute() {
        final Uploader uploader = (Uploader) this.source;
        final TransportContext transportContext = (TransportContext) this.item;
        // The scheduler is given the next position, position + 1.
        uploader.workScheduler.schedule(transportContext, this.position + 1, false);

        return null;
    }

    @Override
    public void onChoice(int item) {
        final MainActivity fragmentContext = (MainActivity) this.source;
        final Reminder entry = (Reminder) this.item;

        if (item == 1) {
            if (fragmentContext.selectedTab == 0) {
                // Pending tab - can delete, unless it is about to ring or ringing; one whose ring
                // minute has passed without it (its alarm lost or put off) expired, unless it rings
                // or plays now.
                if (entry.timestamp > System.currentTimeMillis() + (15 * 1000L)
                        || entry.timestamp < System.currentTimeMillis() - ReminderService.RING_MILLIS
                        && !entry.key.equals(PlaybackState.get().reminderId)) {
                    // The last argument is true only on the missed tab, so that delete reads the
                    // missed store.
                    ReminderDeleter.delete(fragmentContext, entry.key, false);

                    fragmentContext.checkPermissionsAndSchedule();
                    fragmentContext.adapter.removeReminder(entry);
                    // The adapter is notified of removal at this position only after the entry is
                    // removed from it.
                    fragmentContext.adapter.notifyItemRemoved(this.position);
                    fragmentContext.updateEmptyState();
                } else
                    Toast.makeText(fragmentContext, fragmentContext.getString(R.string.more_than_few_seconds),
                            Toast.LENGTH_SHORT).show();
            } else if (fragmentContext.selectedTab == 1) {
                // Repetitive tab - can delete
                ReminderDeleter.delete(fragmentContext, entry.key, false);

                fragmentContext.checkPermissionsAndSchedule();
                fragmentContext.adapter.removeReminder(entry);
                fragmentContext.adapter.notifyItemRemoved(this.position);
                fragmentContext.updateEmptyState();
            } else if (fragmentContext.selectedTab == 2) {
                // Missed tab - can delete
                ReminderDeleter.delete(fragmentContext, entry.key, true);

                fragmentContext.checkPermissionsAndSchedule();
                fragmentContext.adapter.removeReminder(entry);
                fragmentContext.adapter.notifyItemRemoved(this.position);
                fragmentContext.updateEmptyState();
            }
        }
    }

}
