// Stand-in for the Google Mobile Ads SDK's connection failure listener of the remote cache client
// (not served by the registry).
package com.google.android.gms.internal.ads;

public final class CacheConnectionFailedListener {

    // Fails with the connection
    public final SettableFuture future;

    public CacheConnectionFailedListener(SettableFuture future) {
        this.future = future;
    }

    public void onConnectionFailed(String reason) {
        future.setException(new IllegalStateException(reason));
    }
}
