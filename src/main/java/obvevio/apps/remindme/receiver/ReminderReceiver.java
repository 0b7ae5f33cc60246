/*
 * Turns the reminder broadcast into a start request for ReminderService by copying the reminder's
 * id, time and type into a foreground-service intent with the start action.
 */
package obvevio.apps.remindme.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import obvevio.apps.remindme.service.ReminderService;

public class ReminderReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("obvevio.apps.remindme.reminder".equals(intent.getAction())) {
            String reminderId = intent.getStringExtra("reminder_id");
            long reminderMillis = intent.getLongExtra("reminder_millis", -1L);
            long reminderType = intent.getLongExtra("reminder_type", -1L);

            // Broadcasts with another action, no id, or -1 (the default) for time or type are
            // dropped without starting anything.
            if (reminderId == null || reminderMillis == -1L || reminderType == -1L) {
                return;
            }

            Intent serviceIntent = new Intent(context, ReminderService.class);
            serviceIntent.setAction("obvevio.apps.remindme.fgs.start");
            serviceIntent.putExtra("reminder_id", reminderId);
            serviceIntent.putExtra("reminder_millis", reminderMillis);
            serviceIntent.putExtra("reminder_type", reminderType);

            context.startForegroundService(serviceIntent);
        }
    }
}
