// Stand-in for the Google Mobile Ads SDK's stream helper (not served by the registry).
package io;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    /**
     * Closes, ignoring a failure to close.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
