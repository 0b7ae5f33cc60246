/*
 * Handles the three buttons on the received-reminder screen. One ends the reminder directly. The
 * other two disable their card and send a foreground-service intent to ReminderService. That
 * intent carries the reminder's id, time in milliseconds and type, so the service can act on the
 * matching reminder.
 */
package app.reminder.ui;

import android.content.Intent;
import android.view.View;

import obvevio.apps.remindme.ReceivedReminderActivity;
import obvevio.apps.remindme.service.ReminderService;

// Button handler on the received-reminder screen, chosen by kind:
// 0 ends the reminder, 1 asks the reminder service to toggle the media player,
// any other kind asks it to toggle the speaker.
public final class ReceivedReminderClickListener implements View.OnClickListener {

    public final int kind;
    public final ReceivedReminderActivity activity;

    public ReceivedReminderClickListener(ReceivedReminderActivity activity, int
            kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = kind;
        ReceivedReminderActivity activity = this.activity;
        switch (i) {
            case 0:
                // All ending logic is in the activity; nothing else happens here.
                activity.endReminder();
                return;
            case 1:
                // The card is disabled before the request is sent, so further taps do nothing
                // until something re-enables it.
                activity.snoozeCard.setEnabled(false);
                Intent intent = new Intent(activity, ReminderService.class);
                intent.setAction("obvevio.apps.remindme.fgs.mediaplayer.toggle");
                // The same three extras are sent for both toggle actions.
                intent.putExtra("reminder_id", activity.reminderId);
                intent.putExtra("reminder_millis", activity.reminderMillis);
                intent.putExtra("reminder_type", activity.reminderType);
                // The service is started in the foreground; Android requires it to call
                // startForeground soon after starting.
                activity.startForegroundService(intent);
                return;
            default:
                activity.speakerCard.setEnabled(false);
                Intent intent2 = new Intent(activity, ReminderService.class);
                intent2.setAction("obvevio.apps.remindme.fgs.speaker.toggle");
                intent2.putExtra("reminder_id", activity.reminderId);
                intent2.putExtra("reminder_millis", activity.reminderMillis);
                intent2.putExtra("reminder_type", activity.reminderType);
                activity.startForegroundService(intent2);
                return;
        }
    }
}
