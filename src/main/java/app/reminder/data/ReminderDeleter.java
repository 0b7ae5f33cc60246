package app.reminder.data;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import app.reminder.ads.AdsManager;

import java.io.File;

import storage.StorageUtil;

/**
 * Deleting a reminder from one of the lists.
 */
public abstract class ReminderDeleter {

    /**
     * Deletes reminder key: from "schedules" (missed false) with its scheduled alarm, or its record
     * from "missed_reminders" (missed true). Once no record names the key, its key.hashCode() + 1
     * alarm goes: the record's snooze or repeat, or ReminderService putting it off while another
     * rang. The recording goes too once neither list names the key any more.
     */
    public static void delete(Context context, String key, boolean missed) {
        SharedPreferences schedules = context.getSharedPreferences("schedules", Context.MODE_PRIVATE);
        SharedPreferences missedPrefs = context.getSharedPreferences("missed_reminders", Context.MODE_PRIVATE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A scheduled reminder loses its time and every attribute the schedule uses.
        if (!missed) {
            schedules.edit()
                    .remove(key)
                    .remove(key + "_type")
                    .remove(key + "_pattern")
                    .remove(key + "_at")
                    .apply();
            // Extras do not affect matching, so zeros cancel the alarm set with the real ones.
            alarmManager.cancel(AdsManager.alarmIntent(context, key.hashCode(), key, 0L, 0L));
        } else {
            missedPrefs.edit()
                    .remove(key)
                    .remove(key + "_t")
                    .remove(key + "_c")
                    .remove(key + "_type")
                    .apply();
        }
        // apply() updates the preferences in memory at once, so these see the removal.
        if (!missedPrefs.contains(key)) {
            // A missed record still naming the key keeps its snooze or repeat alarm.
            alarmManager.cancel(AdsManager.alarmIntent(context, key.hashCode() + 1, key, 0L, 0L));
        }
        // The recording stays while either list names the key. The result of delete() is ignored,
        // so a missing file is not an error.
        if (!schedules.contains(key) && !missedPrefs.contains(key)) {
            new File(StorageUtil.getAudioDir(context), key + ".mp3").delete();
        }
    }
}
