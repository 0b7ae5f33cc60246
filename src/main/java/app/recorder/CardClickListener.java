/*
 * Turns the dialog's typed text into speech audio. A tap trims the input and marks the field with
 * an error if nothing is left. Otherwise it locks the input, shows a busy card and spinner, and
 * has the dialog's TextToSpeech write the speech into outputFile, with SpeechProgressListener
 * receiving progress through a Handler on the tapping thread.
 */
package app.recorder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import obvevio.apps.remindme.R;

public final class CardClickListener implements View.OnClickListener {

    public final Context context;

    public final RecordingDialog screen;

    public CardClickListener(RecordingDialog recordingDialog, Context context) {
        this.screen = recordingDialog;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        RecordingDialog recordingDialog = this.screen;
        TextInputEditText textInputEditText = recordingDialog.inputField;
        // Trimming makes text of only whitespace count as empty.
        String string = textInputEditText.getText().toString().trim();
        boolean empty = string.isEmpty();
        Context context = this.context;
        if (empty) {
            textInputEditText.setError(context.getString(R.string.empty_text_error));
            textInputEditText.requestFocus();
            return;
        }
        recordingDialog.inputLayout.setEnabled(false);
        recordingDialog.ttsCard.setCardBackgroundColor(context.getColor(R.color.card_tts_busy));
        recordingDialog.progressSpinner.setVisibility(View.VISIBLE);
        recordingDialog.doneIcon.setVisibility(View.GONE);
        Handler handler = new Handler();
        // The listener is set before synthesis starts so it hears this utterance's progress.
        recordingDialog.tts.setOnUtteranceProgressListener(new SpeechProgressListener(recordingDialog, handler, context));
        Bundle bundle = new Bundle();
        bundle.putString("utteranceId", "reminder");
        // The utterance id reported to the listener is draftName, the last argument; the bundle's
        // "utteranceId" entry is "reminder".
        recordingDialog.tts.synthesizeToFile(string, bundle, recordingDialog.outputFile, recordingDialog.draftName);
    }
}
