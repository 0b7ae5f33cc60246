// Stand-in for the Google Mobile Ads SDK's connection callbacks of the remote cache client (not
// served by the registry).
package com.google.android.gms.internal.ads;

public final class Jj {

    // The cache the connection is made for
    public final Object cache;
    // Completed with the connected service
    public final ce future;
    public final int kind;
    public final boolean flag;

    public Jj(Object cache, ce future, int kind, boolean flag) {
        this.cache = cache;
        this.future = future;
        this.kind = kind;
        this.flag = flag;
    }

    /**
     * The client connected: its service can now be asked.
     */
    public void onConnected(R6 client) {
        future.set(client);
    }
}
