// Stand-in for the Google Mobile Ads SDK's interstitial ad implementation (not served by the
// registry): the type a loaded interstitial has. No load succeeds here, so none is made.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class InterstitialAdImpl extends InterstitialAd {
}
