package tasks;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import app.recorder.RecordingDialog;
import app.recorder.SpeechProgressListener;

import obvevio.apps.remindme.MainActivity;
import obvevio.apps.remindme.service.RemindMeTileService;

/**
 * Main-thread task chosen by mode: 6 runs when the typed text has been synthesized into the
 * recording dialog's output file, 7 runs when the Quick Settings tile is tapped.
 */
public final class SpeechDoneTask implements Runnable {

    public final int mode;
    /**
     * A SpeechProgressListener in mode 6, a RemindMeTileService otherwise; any other pairing fails
     * on the cast.
     */
    public final Object target;

    public SpeechDoneTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // Only 6 is matched; every other mode takes the tile branch.
        switch (mode) {
            case 6: {
                // The speech file takes the place of a recording, so the dialog moves on to
                // scheduling it.
                RecordingDialog controller = ((SpeechProgressListener) target).controller;
                // The spinner goes and the done mark shows before setup, so the dialog marks the
                // speech as ready.
                controller.progressSpinner.setVisibility(View.GONE);
                controller.doneIcon.setVisibility(View.VISIBLE);
                controller.showRecordingSetup();
                return;
            }
            default: {
                // Opens the app on its first screen, collapsing the Quick Settings panel.
                RemindMeTileService service = (RemindMeTileService) target;
                Intent intent = new Intent(service, MainActivity.class);
                // A service has no task of its own, so the activity has to start in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // From API 34 a tile may only start an activity through a PendingIntent.
                if (Build.VERSION.SDK_INT >= 34) {
                    // Request code 0. The intent is immutable because Android 12 and later require
                    // a mutability flag.
                    service.startActivityAndCollapse(PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_IMMUTABLE));
                } else {
                    service.startActivityAndCollapse(intent);
                }
                return;
            }
        }
    }
}
