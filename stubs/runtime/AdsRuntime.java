// Stand-in for the Google Mobile Ads SDK's runtime singleton (not served by the registry): here
// it only provides the looper its remote clients report on.
package runtime;

import android.os.HandlerThread;
import android.os.Looper;

public final class AdsRuntime {

    public static final AdsRuntime instance = new AdsRuntime();

    public final LooperProvider looperProvider = new LooperProvider();

    /**
     * Gives the looper of one background thread, started on first use (again if it has ended).
     */
    public static final class LooperProvider {

        public HandlerThread thread;

        public synchronized Looper getLooper() {
            if (thread == null || !thread.isAlive()) {
                thread = new HandlerThread("AdsRuntime");
                thread.start();
            }
            return thread.getLooper();
        }
    }
}
