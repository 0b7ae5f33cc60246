/*
 * Finishes the text-to-speech setup started by stopRecording once the engine reports its init
 * status. On success it sets the device's default language, turns the greyed tts card into an
 * enabled primary-coloured button, and swaps the spinner for a done icon. On failure it shows a
 * toast and releases the whole dialog.
 */
package app.recorder;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.card.MaterialCardView;

import java.util.Locale;

import obvevio.apps.remindme.R;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final RecordingDialog controller;

    public TtsInitListener(RecordingDialog controller) {
        this.controller = controller;
    }

    @Override
    public final void onInit(int status) {
        final Context context = controller.context;
        final MaterialCardView ttsCard = controller.ttsCard;
        if(status == TextToSpeech.SUCCESS) {
            // The engine takes a language only once it has started.
            controller.tts.setLanguage(Locale.getDefault());
            ttsCard.setCardBackgroundColor(context.getColor(R.color.md_theme_primary));
            ttsCard.setEnabled(true);
            controller.progressSpinner.setVisibility(View.GONE);
            controller.doneIcon.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(context, "TTS Service is unable to initialize.", Toast.LENGTH_SHORT).show();
            // Failure closes the dialog rather than leaving a disabled card under a spinning
            // indicator.
            controller.release();
        }
    }
}
