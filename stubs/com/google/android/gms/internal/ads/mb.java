// Stand-in for the Google Mobile Ads SDK's remote ad listener interface (not served by the
// registry).
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface mb {

    /**
     * The ad was closed.
     */
    void b() throws RemoteException;

    /**
     * The ad was opened.
     */
    void p() throws RemoteException;
}
