/*
 * Receives TextToSpeech progress callbacks and passes them to the handler's thread as posted
 * tasks. A finished utterance becomes a SpeechDoneTask with code 6, and an error becomes a
 * SpeechErrorTask with code 1 and the context. Start events are ignored.
 */
package app.recorder;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.UtteranceProgressListener;

import app.handlers.SpeechErrorTask;
import tasks.SpeechDoneTask;

public final class SpeechProgressListener extends UtteranceProgressListener {
    public final RecordingDialog controller;
    public final Handler handler;
    public final Context context;

    public SpeechProgressListener(RecordingDialog controller, Handler handler, Context context) {
        this.controller = controller;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public final void onDone(final String id) {
        final SpeechDoneTask convert = new SpeechDoneTask(6, this);
        handler.post(convert);
    }

    @Override
    public final void onError(final String utteranceId) {
        final SpeechErrorTask convert = new SpeechErrorTask(1, this, context);
        handler.post(convert);
    }

    @Override
    public final void onStart(final String utteranceId) {
    }
}
