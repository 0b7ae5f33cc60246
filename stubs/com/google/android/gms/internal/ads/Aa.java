// Stand-in for the Google Mobile Ads SDK's interstitial ad implementation (not served by the
// registry): the type a loaded interstitial has. No load succeeds here, so none is made.
package com.google.android.gms.internal.ads;

public final class Aa extends x1.a_2 {
}
