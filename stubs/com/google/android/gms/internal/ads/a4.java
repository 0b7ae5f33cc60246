// Stand-in for the Google Mobile Ads SDK's HTTP request (not served by the registry).
package com.google.android.gms.internal.ads;

import java.util.Map;

public final class a4 {

    // URL
    public final String r;
    public final Map<String, String> headers;

    public a4(String url, Map<String, String> headers) {
        this.r = url;
        this.headers = headers;
    }

    /**
     * The request headers, name to value.
     */
    public Map<String, String> c() {
        return headers;
    }
}
