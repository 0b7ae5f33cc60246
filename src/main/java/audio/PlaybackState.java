package audio;

import listener.PlayerController;

/**
 * The state of the reminder that is ringing, shared by ReminderService and the received-reminder
 * screen: its id (null when none rings or plays), whether it was accepted, whether it plays on the
 * loudspeaker, and the screen's listener that repaints the buttons after a change.
 */
public final class PlaybackState {

    public static PlaybackState instance;

    public PlayerController listener;
    /**
     * Null when no reminder rings or plays.
     */
    public String reminderId;
    public boolean reminderAccepted;
    public boolean speakerOn;

    /**
     * One state per process.
     */
    public static PlaybackState get() {
        // Created on first use and kept for the process, so the service and the screen share these
        // fields.
        if (instance == null) {
            instance = new PlaybackState();
        }
        return instance;
    }
}
