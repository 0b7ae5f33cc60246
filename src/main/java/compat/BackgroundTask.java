package compat;

import android.content.SharedPreferences;

import app.reminder.data.UpdateCheck;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import obvevio.apps.remindme.R;

import org.json.JSONObject;

/**
 * Work run off the main thread; mode 10 refreshes the update bounds of target (an UpdateCheck).
 */
public final class BackgroundTask implements Runnable {

    public final int mode;
    public final Object target;

    public BackgroundTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // Only mode 10 does any work.
        switch (mode) {
            case 10: {
                UpdateCheck updates = (UpdateCheck) target;
                SharedPreferences prefs = updates.prefs;
                // The "source" setting names the update source; without it the app's own address.
                String source = prefs.getString("source", updates.context.getString(R.string.update_source_url));
                // The answer is {"min": int, "max": int}. On any failure the stored bounds and
                // time stay as they were, so the next resume tries again.
                try {
                    // A malformed address throws here and is caught below.
                    HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                    // Five seconds to connect and five seconds per read, so a dead source cannot
                    // hold the thread indefinitely.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // An HTTP error status throws from getInputStream and lands in the catch
                    // below.
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            body.write(buffer, 0, read);
                        }
                    } finally {
                        // Disconnects even when reading fails.
                        connection.disconnect();
                    }
                    // The body is decoded as UTF-8.
                    JSONObject bounds = new JSONObject(body.toString("UTF-8"));
                    SharedPreferences.Editor editor = updates.editor;
                    editor.putInt("min", bounds.getInt("min"));
                    editor.putInt("max", bounds.getInt("max"));
                    // time marks the last successful refresh.
                    editor.putLong("time", System.currentTimeMillis());
                    // apply() updates memory at once and writes to disk in the background.
                    editor.apply();
                } catch (Exception e) {
                    // No answer or a bad one: keep the old values.
                }
                return;
            }
            default:
                return;
        }
    }
}
