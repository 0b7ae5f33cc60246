package audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.reminder.model.AudioSource;

import java.io.IOException;

import listener.PlayerController;

/**
 * Plays one AudioSource through a MediaPlayer. While it plays, progressListener and listener get
 * the position every 100 ms on the main thread; at the end listener.run() is called.
 */
public final class AudioPlayer implements Runnable, MediaPlayer.OnCompletionListener {

    public final Context context;
    public final Handler handler;
    public MediaPlayer player;
    public boolean started;
    public PlayerController listener;
    public ProgressListener progressListener;

    /**
     * contentType and usage are AudioAttributes values: (1, 1) speech as media, (2, 1) music as
     * media, (2, 4) music as an alarm. The last argument is true at every call and changes nothing.
     */
    public AudioPlayer(Context context, int contentType, int usage, boolean flag) {
        this.context = context;
        // Bound to the main looper, so ticks and posted listeners run on the main thread whichever
        // thread builds the player.
        this.handler = new Handler(Looper.getMainLooper());
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(contentType)
                .setUsage(usage)
                .build());
        player.setOnCompletionListener(this);
    }

    /**
     * A source that cannot be opened is only logged; start() then reports the end at once.
     */
    public final void setSource(AudioSource source) {
        try {
            // The MediaPlayer accepts a data source only in its idle state, so this goes once,
            // before start.
            player.setDataSource(context, source.uri);
        } catch (IOException e) {
            Log.w("AudioPlayer", "Cannot open " + source.uri, e);
        }
    }

    /**
     * Prepares, seeks to position (ms) and plays. If preparing fails, listener is posted as if
     * playback had ended, since the caller may be in the middle of a list bind.
     */
    public final void start(int position) {
        try {
            // prepare() blocks the calling thread until the source is ready.
            player.prepare();
        } catch (IOException | IllegalStateException e) {
            Log.w("AudioPlayer", "Cannot play", e);
            if (listener != null) {
                // Posted rather than called, so the listener runs after the current work returns.
                handler.post(listener);
            }
            return;
        }
        // position is in milliseconds; 0 plays from the start.
        player.seekTo(position);
        player.start();
        started = true;
        // The first progress tick runs right away and then repeats.
        handler.post(this);
    }

    public final void resume() {
        // Does nothing unless start succeeded. Old ticks are removed before posting, so only one
        // tick chain runs.
        if (started) {
            player.start();
            handler.removeCallbacks(this);
            handler.post(this);
        }
    }

    public final void pause() {
        // Ticks stop even when playback never started.
        handler.removeCallbacks(this);
        if (started) {
            player.pause();
        }
    }

    /**
     * Stops for good: the screens call it when they close, so it also frees the MediaPlayer.
     */
    public final void stop() {
        release();
    }

    /**
     * Frees the MediaPlayer; the object cannot play again. Safe to call more than once.
     */
    public final void release() {
        handler.removeCallbacks(this);
        // With started false, resume and pause never touch the freed player.
        started = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * One progress tick; it reposts itself until pause, stop, release or the end.
     */
    @Override
    public final void run() {
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (progressListener != null) {
            progressListener.onProgress(position, duration);
        }
        if (listener != null) {
            listener.onProgress(position, duration);
        }
        // A tick every 100 ms, about ten a second.
        handler.postDelayed(this, 100);
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // Ticks end before the listener runs, so no position follows the end.
        handler.removeCallbacks(this);
        // The listener may release this player, so nothing touches it afterwards.
        if (listener != null) {
            listener.run();
        }
    }
}
