// Stand-in for the Google Mobile Ads SDK's mediation listener that forwards adapter events to the
// remote ad listener (not served by the registry).
package com.google.android.gms.internal.ads;

public final class Fr implements y1.k_2 {

    /**
     * The remote listener (an mb) the events go to.
     */
    public final Object q;

    public Fr(Object q) {
        this.q = q;
    }
}
