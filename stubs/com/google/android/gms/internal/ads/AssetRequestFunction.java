// Stand-in for the Google Mobile Ads SDK's remote asset request function (not served by the
// registry): asks the connected cache service for one asset.
package com.google.android.gms.internal.ads;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.Function;

public final class AssetRequestFunction implements Function<Object, Object> {

    public final int kind;
    public final RemoteAssetRequest request;

    public AssetRequestFunction(int kind, RemoteAssetRequest request) {
        this.kind = kind;
        this.request = request;
    }

    /**
     * Applied to the connected service (a RemoteAssetCacheClient); returns its ParcelFileDescriptor,
     * or null for a miss.
     */
    @Override
    public Object apply(Object service) {
        try {
            return ((RemoteAssetCacheClient) service).fetch(request);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
