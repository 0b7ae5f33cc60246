package app.reminder.model;

import audio.AudioPlayer;

/**
 * One row of the reminder lists. key is the reminder id in the preferences, and its recording is
 * fileName + ".mp3" in the recordings directory. playing and player belong to the list's playback.
 */
public final class Reminder {
    public final String title;
    public final String subtitle;
    public final String key;
    public final long timestamp;
    public final int iconRes;
    public final int color;
    public final boolean highlighted;
    public final String fileName;
    /**
     * playing outlives release, so a rebind can tell that playback should restart.
     */
    public boolean playing;
    public AudioPlayer player;

    /**
     * A color of 0 means no stored color, so the list picks one by position.
     */
    public Reminder(String title, String subtitle, String key, long timestamp, int iconRes, int color, boolean highlighted) {
        this.title = title;
        this.subtitle = subtitle;
        this.key = key;
        this.timestamp = timestamp;
        this.iconRes = iconRes;
        this.color = color;
        this.highlighted = highlighted;
        // The recording is named after the reminder id.
        this.fileName = key;
    }

    /**
     * Stops and frees the player, if any. playing is left as it is, so a rebind can start a fresh
     * player.
     */
    public final void release() {
        // player is null afterwards, so a second call does nothing.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public final void reset() {
        // playing is cleared first, so no rebind restarts playback after a reset.
        playing = false;
        release();
    }
}
