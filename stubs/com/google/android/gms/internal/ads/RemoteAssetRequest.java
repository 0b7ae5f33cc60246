// Stand-in for the Google Mobile Ads SDK's remote asset request (not served by the registry): the
// URL and the request headers as two parallel arrays.
package com.google.android.gms.internal.ads;

public final class RemoteAssetRequest {

    public final String url;
    public final String[] headerNames;
    public final String[] headerValues;

    public RemoteAssetRequest(String url, String[] headerNames, String[] headerValues) {
        this.url = url;
        this.headerNames = headerNames;
        this.headerValues = headerValues;
    }
}
