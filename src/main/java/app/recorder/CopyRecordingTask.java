/*
 * Streams the dialog's draft file (outputFile) into the destination in 1 KB chunks, deletes the
 * draft, and posts a SaveAndFinishTask to the handler. On an IOException it instead posts a toast
 * and a recordTrigger(-1, -1L) report. The two switch branches do the same copy and differ only in
 * the mode they give SaveAndFinishTask: mode 0 passes 1, and any other mode passes 0.
 */
package app.recorder;

import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Copies the finished draft recording to its final destination on a background thread, then hands
 * the save-and-finish step, or the failure, back to the handler's thread.
 */
public final class CopyRecordingTask implements Runnable {
    public final int mode;
    public final RecordingDialog controller;
    public final File destination;
    /**
     * Every follow-up, success or failure, is posted here, because Toast and the dialog's views
     * are touched on this handler's thread.
     */
    public final Handler handler;
    /**
     * Pending preference edits are not applied here. They are handed on, so SaveAndFinishTask
     * applies them only after the copy has succeeded.
     */
    public final SharedPreferences.Editor editor;

    public CopyRecordingTask(RecordingDialog controller, File destination, Handler handler, SharedPreferences.Editor editor, int mode) {
        this.mode = mode;
        this.controller = controller;
        this.destination = destination;
        this.handler = handler;
        this.editor = editor;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                try {
                    // createNewFile leaves an existing destination in place. newOutputStream then
                    // truncates it, so an old file is overwritten rather than appended to.
                    destination.createNewFile();
                    try (final InputStream input = Files.newInputStream(controller.outputFile.toPath()); final OutputStream output = Files.newOutputStream(destination.toPath())) {
                        final byte[] buffer = new byte[1024];
                        int size;
                        // read returns -1 at end of stream, which ends the loop. Each pass writes
                        // only the bytes actually read, so a short final chunk of, say, 300 bytes
                        // is not padded to 1024.
                        while ((size = input.read(buffer)) > 0)
                            output.write(buffer, 0, size);
                    }
                    // The draft is deleted only after both streams have closed. A failed copy
                    // jumps to the catch and leaves the source in place.
                    controller.outputFile.delete();
                    // Success also goes through the handler, so the preference apply and the
                    // dialog teardown run on the handler's thread.
                    handler.post(new SaveAndFinishTask(controller, editor, 1));
                } catch (IOException exception) {
                    // Reported through the handler: the copying thread has no Looper for the toast.
                    handler.post(() -> {
                        Toast.makeText(controller.context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        controller.callback.recordTrigger(-1, -1L);
                    });
                }
                break;
            default:
                try {
                    // Same copy as the mode 0 branch; only the value handed to SaveAndFinishTask
                    // differs.
                    destination.createNewFile();
                    try (final InputStream input = Files.newInputStream(controller.outputFile.toPath()); final OutputStream output = Files.newOutputStream(destination.toPath())) {
                        final byte[] buffer = new byte[1024];
                        int size;
                        while ((size = input.read(buffer)) > 0)
                            output.write(buffer, 0, size);
                    }
                    controller.outputFile.delete();
                    // Any non-zero task mode ends up as mode 0 for the save step.
                    handler.post(new SaveAndFinishTask(controller, editor, 0));
                } catch (IOException exception) {
                    handler.post(() -> {
                        Toast.makeText(controller.context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        controller.callback.recordTrigger(-1, -1L);
                    });
                }
        }
    }
}
