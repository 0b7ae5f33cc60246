// Stand-in for the Google Mobile Ads SDK's mediation listener that forwards adapter events to the
// remote ad listener (not served by the registry).
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.mediation.MediationInterstitialListener;

public final class MediationListenerForwarder implements MediationInterstitialListener {

    /**
     * The remote listener the events go to.
     */
    public final RemoteAdListener remoteListener;

    public MediationListenerForwarder(RemoteAdListener remoteListener) {
        this.remoteListener = remoteListener;
    }
}
