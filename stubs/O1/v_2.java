// Stand-in for the Google Mobile Ads SDK's thread check (not served by the registry).
package O1;

import android.os.Looper;

public final class v_2 {

    /**
     * Throws IllegalStateException with the message when not called on the main thread.
     */
    public static void c(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
