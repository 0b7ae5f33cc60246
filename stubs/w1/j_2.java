// Stand-in for the Google Mobile Ads SDK's client log (not served by the registry): writes to
// android.util.Log.
package w1;

import android.util.Log;

public final class j_2 {

    public static void d(String message) {
        Log.d("Ads", message);
    }

    public static void k(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
