// Stand-in for the Google Mobile Ads SDK's full-screen content callback (not served by the
// registry): the events a shown full-screen ad reports. No ad is ever shown here.
package com.google.android.gms.ads;

/**
 * Here the failure method takes no AdError, while the SDK's version is passed one.
 */
public abstract class FullScreenContentCallback {

    /**
     * The ad was dismissed.
     */
    public void onAdDismissedFullScreenContent() {
    }

    /**
     * The ad failed to show.
     */
    public void onAdFailedToShowFullScreenContent() {
    }

    /**
     * The ad was shown.
     */
    public void onAdShowedFullScreenContent() {
    }
}
