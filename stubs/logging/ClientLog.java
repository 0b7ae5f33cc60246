// Stand-in for the Google Mobile Ads SDK's client log (not served by the registry): writes to
// android.util.Log.
package logging;

import android.util.Log;

public final class ClientLog {

    public static void debug(String message) {
        Log.d("Ads", message);
    }

    public static void warn(String message) {
        Log.w("Ads", message);
    }

    public static void warn(String message, Throwable error) {
        Log.w("Ads", message, error);
    }

    public static void error(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
