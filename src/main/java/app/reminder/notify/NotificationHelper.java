/*
 * Builds the app's notifications and reads two settings. createChannels registers a silent ongoing
 * channel and a sounding missed channel. buildMissedNotification calls it first, so its target
 * channel exists, then returns a notification that opens MainActivity. getRingtoneUri and
 * getSnoozeMillis read the "settings" shared preferences, and the static arrays hold labels for
 * settings choices alongside numeric value tables.
 */
package app.reminder.notify;

import compat.ChannelHelper;
import compat.NotificationBuilder;
import compat.NotificationManagerWrapper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;

import obvevio.apps.remindme.MainActivity;
import obvevio.apps.remindme.R;
import obvevio.apps.remindme.service.ReminderService;

public abstract class NotificationHelper {
    /**
     * snoozeLabels and snoozeMillis have five entries each and match by index; for example, index
     * 2 is "10 minutes" and 600_000 ms.
     */
    public static final String[] snoozeLabels = {"1 minute", "2 minutes", "10 minutes", "30 minutes", "1 hour"};
    public static final String[] repeatLabels = {"Never", "Only one time", "2 times", "3 times"};
    public static final String[] repeatChoiceLabels = {"Never", "Only one time", "2 times", "3 times"};
    public static final String[] announceModeLabels = {
            "Full (adds \"You asked me to remind you…\")",
            "Only your voice"
    };
    public static final String[] speakerLabels = {"Main Speaker", "Ear Speaker"};
    public static final String[] themeLabels = {"Light Mode", "Dark Mode", "System Default"};
    public static final long[] snoozeMillis = {60_000L, 120_000L, 600_000L, 1_800_000L, 3_600_000L};
    public static final long[] repeatCounts = {0, 1, 2, 3};

    public static final long[] repeatLimits = {0, 1, 2, 3};
    public static final long[] voiceModeIndexes = {0, 1};
    public static final long[] themeIndexes = {0, 1, 2};

    /**
     * Each channel is created only when looking it up by id returns null, so repeated calls skip
     * channels already registered.
     */
    public static void createChannels(Context context) {
        NotificationManager notificationManager = new NotificationManagerWrapper(context).manager;
        // Channel for ongoing reminders
        if ((ChannelHelper.getChannel(notificationManager, "obvevio.apps.remindme.ongoing")) == null) {
            NotificationChannel channel = new NotificationChannel(
                    "obvevio.apps.remindme.ongoing",
                    "Reminders",
                    NotificationManager.IMPORTANCE_HIGH
            );
            // The ongoing channel has high importance yet is silent and does not vibrate.
            channel.setSound(null, null);
            channel.enableVibration(false);
            ChannelHelper.createChannel(notificationManager, channel);
        }

        if (ChannelHelper.getChannel(notificationManager, "obvevio.apps.remindme.missed") == null) {
            NotificationChannel channel = new NotificationChannel(
                    "obvevio.apps.remindme.missed",
                    "Missed",
                    NotificationManager.IMPORTANCE_HIGH
            );

            // The missed channel plays the default notification sound, tagged with alarm usage,
            // and vibrates.
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();

            channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attrs);
            channel.enableVibration(true);
            ChannelHelper.createChannel(notificationManager, channel);
        }
    }

    public static Notification buildMissedNotification(ReminderService context, String reminderId, long millis, long type) {
        createChannels(context);

        // Tapping opens MainActivity with the reminder id, time and type as extras, under the
        // missed-notification action.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("reminder_id", reminderId);
        intent.putExtra("reminder_millis", millis);
        intent.putExtra("reminder_type", type);
        intent.setAction("obvevio.apps.remindme.activity.missednotification");
        // Request code 0 with FLAG_UPDATE_CURRENT makes every missed notification share one
        // PendingIntent, since intents that differ only in extras match. Each call replaces its
        // extras with those of the latest reminder.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationBuilder builder = new NotificationBuilder(context, "obvevio.apps.remindme.missed");
        // FLAG_AUTO_CANCEL removes the notification once it is tapped.
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        builder.setContentTitle("Reminder Missed!");
        builder.notification.icon = R.drawable.ic_notification;
        builder.setContentText("You have missed a reminder.");
        builder.priority = 1;
        builder.category = Notification.CATEGORY_MISSED_CALL;
        builder.color = context.getColor(R.color.accent_primary);
        builder.contentIntent = pendingIntent;
        return builder.build();
    }

    /**
     * The ringtone falls back in three steps: first the stored reminder_ringtone string, then the
     * system default ringtone, whose lookup failures are swallowed, then the bundled raw ringtone.
     */
    public static Uri getRingtoneUri(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        String stored = prefs.getString("reminder_ringtone", null);
        Uri uri = (stored != null) ? Uri.parse(stored) : null;

        if (uri == null) {
            try {
                uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
            } catch (Exception ignored) {
            }
        }

        if (uri == null) {
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ringtone);
        }
        return uri;
    }

    /**
     * The default index 1 gives 120_000 ms, which is two minutes; a stored index outside 0 to 4
     * throws ArrayIndexOutOfBoundsException.
     */
    public static long getSnoozeMillis(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        int snoozeDuration = prefs.getInt("snooze_duration", 1);
        return snoozeMillis[snoozeDuration];
    }


}
