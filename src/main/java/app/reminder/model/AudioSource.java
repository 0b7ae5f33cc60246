package app.reminder.model;

import android.net.Uri;

/**
 * What an AudioPlayer plays: a file, content or resource uri.
 */
public final class AudioSource {
    public final Uri uri;

    public AudioSource(Uri uri) {
        // The uri is kept as given; AudioPlayer.setSource opens it.
        this.uri = uri;
    }
}
