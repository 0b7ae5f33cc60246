/*
 * Shows audio playback progress: each position and duration report in milliseconds sets the
 * dialog's progress bar and writes "position / duration" into its timer text.
 */
package app.recorder;

import android.widget.TextView;

import audio.ProgressListener;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import format.TimeFormat;

public final class ChoiceDialog implements ProgressListener {

    public final int kind;

    public final RecordingDialog owner;

    public ChoiceDialog(RecordingDialog recordingDialog, int kind) {
        this.kind = kind;
        this.owner = recordingDialog;
    }

    @Override
    public void onProgress(int position, int duration) {
        RecordingDialog recordingDialog = this.owner;
        LinearProgressIndicator linearProgressIndicator = recordingDialog.progressBar;
        linearProgressIndicator.setMax(duration);
        linearProgressIndicator.setProgress(position);
        TextView textView = recordingDialog.timerText;
        // Milliseconds are cut to whole seconds, then split into minutes and seconds. Position
        // 75400 gives "1:" followed by pad(15), and duration 9000 appends " / 9s"; under a minute
        // only seconds with "s" are shown.
        long positionSeconds = position / 1000;
        long positionMinutes = positionSeconds / 60;
        long positionRest = positionSeconds % 60;
        long durationSeconds = duration / 1000;
        long durationMinutes = durationSeconds / 60;
        long durationRest = durationSeconds % 60;
        if (positionMinutes == 0) {
            textView.setText(positionRest + "s");
        } else {
            textView.setText(positionMinutes + ":" + TimeFormat.pad(positionRest));
        }
        if (durationMinutes == 0) {
            textView.append(" / " + durationRest + "s");
        } else {
            textView.append(" / " + durationMinutes + ":" + TimeFormat.pad(durationRest));
        }
    }
}
