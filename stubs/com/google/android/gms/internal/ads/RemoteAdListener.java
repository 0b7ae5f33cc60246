// Stand-in for the Google Mobile Ads SDK's remote ad listener interface (not served by the
// registry).
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface RemoteAdListener {

    /**
     * The ad was closed.
     */
    void onAdClosed() throws RemoteException;

    /**
     * The ad was opened.
     */
    void onAdOpened() throws RemoteException;
}
