// Stand-in for the Google Mobile Ads SDK's interstitial loader (not served by the registry): no
// ad service here, every load reports no fill.
package com.google.android.gms.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * An interstitial ad. None is ever loaded here.
 */
public abstract class InterstitialAd {

    /**
     * Loads an interstitial for the ad unit. With no ad service the callback hears no fill (code
     * 3) on the main thread, as a real failed load is reported.
     */
    public static void load(Context context, String unitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError(3, "No fill"));
            }
        });
    }
}
