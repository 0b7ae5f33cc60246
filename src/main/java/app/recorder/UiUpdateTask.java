/*
 * Runs one of two dialog chores on the handler. Mode 0 asks the input method once to show the
 * keyboard for the text field. Any other mode is the recording loop: it scrolls the waveform by
 * one bar, refreshes the timer and reposts controller.updateTask 30 ms later, until stopRecording
 * or release removes it.
 */
package app.recorder;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public final class UiUpdateTask implements Runnable {
    public final int mode;
    public final RecordingDialog controller;

    public UiUpdateTask(RecordingDialog controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ((InputMethodManager) controller.context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(controller.inputField, InputMethodManager.SHOW_IMPLICIT);
                break;
            default:
                final var heights = controller.barHeights;
                final var views = controller.barViews;
                try {
                    final int amplitude = controller.recorder.getMaxAmplitude();
                    // The amplitude is scaled against the row's current height: a reading of 16384
                    // in a 200 px row makes the newest bar 100 px, drawn at 102.
                    final int maxHeight = controller.waveformLayout.getHeight();
                    // Shift every bar one step left and put the newest amplitude in the last bar
                    for(int i = 0; i < views.size(); i++) {
                        // Only the last bar takes the new value; the others copy their right
                        // neighbour, so the trace moves left.
                        if (i == views.size() - 1) {
                            final double normalized = (double) amplitude / 32768;
                            heights.set(i, (int) (normalized * maxHeight));

                        } else
                            heights.set(i, heights.get(i + 1));

                        // Adding 2 keeps silent bars visible as a thin line.
                        views.get(i).getLayoutParams().height = heights.get(i) + 2;
                        views.get(i).setLayoutParams(views.get(i).getLayoutParams());
                    }
                } catch (final Exception ignored) {
                }

                final long elapsed = System.currentTimeMillis() + controller.elapsedBase - controller.startTime;
                controller.updateTimer(elapsed);
                // Reposting the shared updateTask instance lets a single removeCallbacks call stop
                // the loop.
                controller.handler.postDelayed(controller.updateTask, 30);
        }
    }
}
