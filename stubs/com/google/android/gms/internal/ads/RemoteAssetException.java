// Stand-in for the Google Mobile Ads SDK's HTTP error (not served by the registry): a remote
// response that reports a failure.
package com.google.android.gms.internal.ads;

public final class RemoteAssetException extends Exception {

    public RemoteAssetException(String message) {
        super(message);
    }
}
