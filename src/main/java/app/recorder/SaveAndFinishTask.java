/*
 * The last step after a successful copy, run from the handler. It applies the pending preference
 * edits, releases the dialog, then reports recordTrigger(0, …) to the callback, passing 1L for
 * mode 0 and 0L for any other mode. Because of this order, the edits are queued before the
 * callback hears of the save.
 */
package app.recorder;

import android.content.SharedPreferences;

public final class SaveAndFinishTask implements Runnable {
    public final int mode;
    public final RecordingDialog controller;
    public final SharedPreferences.Editor editor;

    public SaveAndFinishTask(RecordingDialog controller, SharedPreferences.Editor editor, int mode) {
        this.mode = mode;
        this.controller = controller;
        this.editor = editor;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                editor.apply();
                controller.release();
                controller.callback.recordTrigger(0, 1L);
                break;
            default:
                editor.apply();
                controller.release();
                controller.callback.recordTrigger(0, 0L);
        }
    }
}
