package audio;

/**
 * Gets the playback position and the duration, both in milliseconds, while an AudioPlayer plays.
 */
public interface ProgressListener {
    /**
     * duration is -1 when the MediaPlayer cannot tell it.
     */
    void onProgress(int position, int duration);
}
