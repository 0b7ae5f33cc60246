// Stand-in for the Google Mobile Ads SDK's mediation interstitial listener (not served by the
// registry).
package com.google.android.gms.ads.mediation;

/**
 * This declares none of the SDK listener's event methods, such as onAdOpened and onAdClosed.
 */
public interface MediationInterstitialListener {
}
