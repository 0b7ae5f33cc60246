// Stand-in for the Google Mobile Ads SDK's timing trace log (not served by the registry): writes
// to android.util.Log.
package trace;

import android.util.Log;

public final class TraceLog {

    public static void log(String message) {
        Log.v("Ads", message);
    }
}
