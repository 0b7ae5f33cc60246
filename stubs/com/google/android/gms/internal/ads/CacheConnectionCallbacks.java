// Stand-in for the Google Mobile Ads SDK's connection callbacks of the remote cache client (not
// served by the registry).
package com.google.android.gms.internal.ads;

public final class CacheConnectionCallbacks {

    // The cache the connection is made for
    public final Object cache;
    // Completed with the connected service
    public final SettableFuture future;
    public final int kind;
    public final boolean flag;

    public CacheConnectionCallbacks(Object cache, SettableFuture future, int kind, boolean flag) {
        this.cache = cache;
        this.future = future;
        this.kind = kind;
        this.flag = flag;
    }

    /**
     * The client connected: its service can now AdsExecutors asked.
     */
    public void onConnected(RemoteAssetCacheClient client) {
        future.set(client);
    }
}
