// Stand-in for the Google Mobile Ads SDK's interstitial load callback (not served by the
// registry).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/**
 * Here onAdLoaded takes an Object, while the SDK's callback is passed an InterstitialAd.
 */
public abstract class InterstitialAdLoadCallback {

    /**
     * An ad loaded; the argument is the loaded interstitial.
     */
    public void onAdLoaded(Object ad) {
    }

    /**
     * The load failed.
     */
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
