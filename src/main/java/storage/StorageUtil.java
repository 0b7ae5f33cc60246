package storage;

import android.content.Context;

import java.io.File;

/**
 * Where the reminder recordings live: reminder <id> is <id>.mp3 in getAudioDir.
 */
public final class StorageUtil {

    /**
     * The app's private "recordings" folder, created when missing.
     */
    public static File getAudioDir(Context context) {
        File dir = new File(context.getFilesDir(), "recordings");
        // mkdirs returns false when the folder already exists, so its result says nothing here.
        dir.mkdirs();
        return dir;
    }
}
