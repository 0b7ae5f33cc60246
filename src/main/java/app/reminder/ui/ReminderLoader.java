/*
 * Builds the reminder rows for one list from the activity's SharedPreferences. It posts them
 * through the given Handler as a ListUpdater or, in the default mode, counts stored reminders and
 * posts a StartupTask. Mode 0 takes one-time entries (type 0) with a relative-time label. Mode 1
 * takes repeating entries (type 1) with a weekly, monthly or yearly description. Mode 2 reads the
 * missed store and adds a status label. Each reminder is stored under a bare key, with sibling
 * entries named key plus an underscore suffix.
 */
package app.reminder.ui;

import android.os.Handler;

import obvevio.apps.remindme.MainActivity;
import obvevio.apps.remindme.R;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import app.reminder.model.Reminder;

import app.reminder.sort.ReminderComparator;

public final class ReminderLoader implements Runnable {

    public final int mode;

    public final MainActivity activity;

    public final Handler handler;

    public ReminderLoader(final MainActivity activity, final Handler handler, final int order) {
        this.mode = order;

        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Each branch works on one getAll snapshot. Changes written to the preferences during the
        // loop do not affect this pass.
        switch (this.mode) {
            case 0:
                final LinkedList<Reminder> simpleReminders = new LinkedList<>();
                final Map<String, ?> simpleAlarmValues = this.activity.schedulesPrefs.getAll();

                if (simpleAlarmValues != null && !simpleAlarmValues.isEmpty()) {
                    final Set<String> retrieved_keys;
                    retrieved_keys = simpleAlarmValues.keySet();

                    for (String key : retrieved_keys) {
                        // Keys that contain an underscore are sibling entries such as key_type,
                        // key_pattern or key_at. Only bare keys produce rows, so a bare key must
                        // itself contain no underscore.
                        if (key.contains("_"))
                            continue;
                        // A missing _type entry counts as type 0. The cast requires the stored
                        // value to be a Long.
                        final long type = simpleAlarmValues.containsKey(key + "_type") ?
                                (long) simpleAlarmValues.get(key + "_type") : 0L;
                        if (type != 0L)
                            continue;

                        final long timestamp = (long) simpleAlarmValues.get(key);
                        // Seconds until the reminder, using integer division. A time already past
                        // gives a negative value and the expired label.
                        final long difference = (timestamp - System.currentTimeMillis()) / 1000L;
                        // The first bucket that fits wins. For example, 5400 s is not below 3600
                        // but is below 7200, so it shows about two hours. 100000 s gives about one
                        // day. 259200 s gives the number-of-days text with 259200 / 86400 = 3.
                        final String intervalText = difference < 0L ? this.activity.getString(R.string.expired) : (difference < 60L * 10L ? this.activity.getString(R.string.in_approximately_ten_minutes) : (difference < 60L * 30L ? this.activity.getString(R.string.in_approximately_half_an_hour) : (difference < 3600L ? this.activity.getString(R.string.in_approximately_one_hour) : (difference < 3600L * 2L ? this.activity.getString(R.string.in_approximately_two_hours) : (difference < 86400L ? this.activity.getString(R.string.in_number_of_hours, String.valueOf(difference / 3600L)) : (difference < 86400L * 2L ? this.activity.getString(R.string.in_approximately_one_day) : (difference < 86400L * 30L ? this.activity.getString(R.string.in_number_of_days, String.valueOf(difference / 86400L)) : (difference < 86400L * 30L * 2L ? this.activity.getString(R.string.in_approximately_one_month) : this.activity.getString(R.string.in_number_of_months, String.valueOf(difference / (86400L * 30L)))))))))));
                        simpleReminders.add(new Reminder(this.activity.dateFormat.format(new Date(timestamp)), intervalText, key, timestamp, R.drawable.alarm_primary, 0, false));
                    }
                }
                // Rows are sorted before they are posted, so ListUpdater adds them in display
                // order.
                Collections.sort(simpleReminders, new ReminderComparator(1));
                this.handler.post(new ListUpdater(this.activity, simpleReminders, 0));
                break;
            case 1:
                final LinkedList<Reminder> intervalReminders = new LinkedList<>();
                final Map<String, ?> intervalAlarmValues = this.activity.schedulesPrefs.getAll();

                if (intervalAlarmValues != null && !intervalAlarmValues.isEmpty()) {
                    final Set<String> retrieved_keys;
                    retrieved_keys = intervalAlarmValues.keySet();

                    for (String key : retrieved_keys) {
                        if (key.contains("_"))
                            continue;
                        final long type = intervalAlarmValues.containsKey(key + "_type") ?
                                (long) intervalAlarmValues.get(key + "_type") : 0L;
                        if (type != 1L)
                            continue;

                        // Repeating reminders need a Long _pattern entry and a Set of Strings
                        // under _at, in addition to the bare key that holds the time in
                        // milliseconds.
                        final long at = (long) intervalAlarmValues.get(key);
                        final long pattern = (long) intervalAlarmValues.get(key + "_pattern");
                        final Object[] at_set = ((Set) intervalAlarmValues.get(key + "_at")).toArray();
                        // The clock time comes from the epoch seconds read at offset UTC, so the
                        // label shows the UTC wall-clock time of the stored instant.
                        final LocalDateTime dateTime = LocalDateTime.ofEpochSecond(at / 1000L, 0, ZoneOffset.UTC);
                        final Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(at);
                        final String intervalText = "At " + dateTime.format(this.activity.timeFormatter);
                        final String patternText;
                        if (pattern == 0L) {
                            // WEEKLY
                            if (at_set.length == 7)
                                patternText = this.activity.getString(R.string.every_day);
                            else {
                                // Each entry is a weekday index from 0 to 6, where 0 is Monday.
                                // For example, the entries "0" and "4" give "Monday, Friday",
                                // listed in the set's iteration order.
                                final String[] days = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
                                final StringBuilder builder = new StringBuilder();

                                for (int x = 0; x < at_set.length; x++) {
                                    builder.append(days[Integer.parseInt((String) at_set[x])]);
                                    if (x < at_set.length - 1)
                                        builder.append(", ");
                                }

                                patternText = this.activity.getString(R.string.formatted_pattern, builder.toString());
                            }
                        }
                        else if (pattern == 1L) {
                            // MONTHLY
                            final String[] days = {"1st", "2nd", "3rd", "4th", "5th", "6th",
                                    "7th", "8th", "9th", "10th",
                                    "11th", "12th", "13th", "14th", "15th", "16th",
                                    "17th", "18th", "19th", "20th", "21st", "22nd",
                                    "23rd", "24th", "25th", "26th", "27th", "28th",
                                    "29th", "30th"};
                            final StringBuilder builder = new StringBuilder();

                            for (int x = 0; x < at_set.length; x++) {
                                builder.append(days[Integer.parseInt((String) at_set[x])]);
                                if (x < at_set.length - 1)
                                    builder.append(", ");
                            }

                            patternText = this.activity.getString(R.string.formatted_pattern, this.activity.getString(R.string.day_every_month, builder.toString()));
                        }
                        else if (pattern == 2L) {
                            // ONCE-YEARLY

                            final String[] days = {"1st", "2nd", "3rd", "4th", "5th", "6th",
                                    "7th", "8th", "9th", "10th",
                                    "11th", "12th", "13th", "14th", "15th", "16th",
                                    "17th", "18th", "19th", "20th", "21st", "22nd",
                                    "23rd", "24th", "25th", "26th", "27th", "28th",
                                    "29th", "30th", "31st"};
                            final String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
                            int day_chosen = 1;
                            int month_chosen = 0;

                            for (int x = 0; x < at_set.length; x++) {
                                final String set_data = (String) at_set[x];

                                if (set_data.startsWith("_month_"))
                                    month_chosen = Integer.parseInt(set_data.substring(7));
                                else
                                    if (set_data.startsWith("_day_"))
                                        day_chosen = Integer.parseInt(set_data.substring(5));
                            }

                            patternText = this.activity.getString(R.string.formatted_pattern, this.activity.getString(R.string.day_every_year, days[day_chosen - 1],
                                    months[month_chosen]));
                        }
                        else
                            patternText = "";

                        intervalReminders.add(new Reminder(intervalText, patternText, key, at, R.drawable.alarm_primary, 0, false));
                    }
                }
                Collections.sort(intervalReminders, new ReminderComparator(3));
                // Repeating rows use comparator 3 and ListUpdater mode 2. ListUpdater treats every
                // mode the same way.
                this.handler.post(new ListUpdater(this.activity, intervalReminders, 2));
                break;
            case 2:
                final LinkedList<Reminder> missedReminders = new LinkedList<>();
                final Map<String, ?> missedAlarmValues = this.activity.missedPrefs.getAll();

                if (missedAlarmValues != null && !missedAlarmValues.isEmpty()) {
                    final Set<String> retrieved_keys;
                    retrieved_keys = missedAlarmValues.keySet();

                    for (String key : retrieved_keys) {
                        if (key.contains("_"))
                            continue;

                        // In the missed store, the bare key holds a status code, and the time is
                        // stored under key_t. The Long.MIN_VALUE default matches no status, so a
                        // key without a status produces no row.
                        final long type = this.activity.missedPrefs.getLong(key, Long.MIN_VALUE);
                        final long timestamp = this.activity.missedPrefs.getLong(key + "_t", -1L);

                        // Status 1 is shown as archived in orange and status 0 as missed in red,
                        // and both pass true as the last argument. Status -1 is pending in blue
                        // and -2 is declined in accent colour, and both pass false. Any other code
                        // is skipped.
                        if (type == 1L)
                            missedReminders.add(new Reminder(this.activity.getString(R.string.empty_list), this.activity.dateFormat.format(new Date(timestamp)), key, timestamp, R.drawable.archive_primary, this.activity.getColor(R.color.orange), true));
                        else
                        if (type == 0L)
                            missedReminders.add(new Reminder(this.activity.getString(R.string.list_reminder_missed), this.activity.dateFormat.format(new Date(timestamp)), key, timestamp, R.drawable.missed_primary, this.activity.getColor(R.color.red), true));
                        else
                        if (type == -1L)
                            missedReminders.add(new Reminder(this.activity.getString(R.string.list_reminder_pending), this.activity.dateFormat.format(new Date(timestamp)), key, timestamp, R.drawable.clock_primary, this.activity.getColor(R.color.blue), false));
                        else
                        if (type == -2L)
                            missedReminders.add(new Reminder(this.activity.getString(R.string.list_reminder_declined), this.activity.dateFormat.format(new Date(timestamp)), key, timestamp, R.drawable.stop_sign_primary, this.activity.getColor(R.color.accent_primary), false));
                    }
                }
                Collections.sort(missedReminders, new ReminderComparator(2));
                this.handler.post(new ListUpdater(this.activity, missedReminders, 1));
                break;
            default:
                // The default mode builds no rows. It counts bare keys in the schedules store,
                // including both one-time and repeating ones.
                Map<String, ?> keys = this.activity.schedulesPrefs.getAll();
                int count = 0;

                if (keys != null && !keys.isEmpty()) {
                    final Set<String> retrieved_keys;
                    retrieved_keys = keys.keySet();

                    for (String key : retrieved_keys) {
                        if (key.contains("_"))
                            continue;
                        count++;
                    }
                }

                // For example, with 5 or more stored reminders the purchase prompt (StartupTask
                // mode 1) is posted instead of the recording dialog (mode 2). With 4 or fewer, the
                // recording dialog is posted.
                if (count >= 5)
                    this.handler.post(new StartupTask(this.activity, 1));
                else
                    this.handler.post(new StartupTask(this.activity, 2));
                break;
        }
    }
}
