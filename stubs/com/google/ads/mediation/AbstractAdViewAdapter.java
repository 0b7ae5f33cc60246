// Stand-in for the Google Mobile Ads SDK's mediation adapter base (not served by the registry):
// no mediation runs here; the type only names the adapter a callback is made for.
package com.google.ads.mediation;

public abstract class AbstractAdViewAdapter {
}
