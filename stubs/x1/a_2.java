// Stand-in for the Google Mobile Ads SDK's interstitial loader (not served by the registry): no
// ad service here, every load reports no fill.
package x1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * An interstitial ad. None is ever loaded here.
 */
public abstract class a_2 {

    /**
     * Loads an interstitial for the ad unit. With no ad service the callback hears no fill (code
     * 3) on the main thread, as a real failed load is reported.
     */
    public static void a(Context context, String unitId, m1.e request, final b_2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.b(new m1.i(3, "No fill"));
            }
        });
    }
}
