package app.handlers;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.recorder.RecordingDialog;
import app.recorder.SpeechProgressListener;

import obvevio.apps.remindme.R;

/**
 * Mode 1: the typed text could not be synthesized. The dialog goes back to its ready state so the
 * user can edit the text and try again.
 */
public final class SpeechErrorTask implements Runnable {

    public final int mode;
    public final SpeechProgressListener listener;
    public final Context context;

    public SpeechErrorTask(int mode, SpeechProgressListener listener, Context context) {
        this.mode = mode;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public final void run() {
        // Only mode 1 does anything; any other mode returns at once.
        switch (mode) {
            case 1: {
                RecordingDialog controller = listener.controller;
                Toast.makeText(context, "The text could not be converted to speech.", Toast.LENGTH_SHORT).show();
                // The same ready state that TtsInitListener sets when the engine starts.
                controller.inputLayout.setEnabled(true);
                // These calls touch views and show a toast, so this must run on the main thread.
                // The card regains its primary color and can be tapped again.
                controller.ttsCard.setCardBackgroundColor(context.getColor(R.color.md_theme_primary));
                controller.ttsCard.setEnabled(true);
                controller.progressSpinner.setVisibility(View.GONE);
                // The spinner hides and the done icon returns, as in the ready state.
                controller.doneIcon.setVisibility(View.VISIBLE);
                return;
            }
            default:
                return;
        }
    }
}
