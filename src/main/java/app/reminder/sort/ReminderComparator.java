package app.reminder.sort;

import app.reminder.model.Reminder;

import java.util.Comparator;

/**
 * Orders a reminder list by timestamp. Mode 1 (one-time, epoch ms) puts the soonest first, mode 3
 * (repeating, ms of day) the earliest time of day first, and mode 2 (missed) the newest first.
 */
public final class ReminderComparator implements Comparator<Reminder> {

    public final int mode;

    public ReminderComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Reminder first, Reminder second) {
        switch (mode) {
            case 2:
                // Arguments are swapped so the newest comes first.
                return Long.compare(second.timestamp, first.timestamp);
            default:
                // Modes 1, 3 and any others sort ascending. Long.compare avoids the overflow of
                // subtracting timestamps.
                return Long.compare(first.timestamp, second.timestamp);
        }
    }
}
