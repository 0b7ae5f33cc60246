package obvevio.apps.remindme.service;

import tasks.SpeechDoneTask;

import android.service.quicksettings.TileService;

/**
 * Quick Settings tile whose click runs task 7 of SpeechDoneTask.
 */
public class RemindMeTileService extends TileService {
    public static final int INITIAL_STATE = 0;

    @Override
    public final void onClick() {
        super.onClick();
        Runnable runnable = new SpeechDoneTask(7, this);
        // On a locked device the action runs only after the user unlocks
        if (!isLocked()) {
            runnable.run();
        } else {
            unlockAndRun(runnable);
        }
    }
}
