// Stand-in for the Google Mobile Ads SDK's HTTP request (not served by the registry).
package com.google.android.gms.internal.ads;

import java.util.Map;

public final class HttpRequest {

    public final String url;
    public final Map<String, String> headers;

    public HttpRequest(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    /**
     * The request headers, name to value.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }
}
