// Stand-in for the Google Mobile Ads SDK's flag keys (not served by the registry).
package com.google.android.gms.internal.ads;

public final class AdsFlags {

    // Timeout of a remote asset cache request, in milliseconds (an Integer in AdsSettings.flags)
    public static final String HTTP_ASSETS_REMOTE_CACHE_TIMEOUT_MS = "http_assets_remote_cache_timeout_ms";
}
