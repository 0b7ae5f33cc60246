// Stand-in for the Google Mobile Ads SDK's HTTP response (not served by the registry).
package com.google.android.gms.internal.ads;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class HttpResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    // The same headers as a list of name-value pairs
    public final List<Map.Entry<String, String>> allHeaders;
    public final boolean notModified;

    public HttpResponse(int statusCode, byte[] data, Map<String, String> headers, List<Map.Entry<String, String>> allHeaders,
            boolean notModified) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.allHeaders = allHeaders;
        this.notModified = notModified;
    }

    /**
     * Lists the map's headers as name-value pairs.
     */
    public static List<Map.Entry<String, String>> toHeaderList(Map<String, String> headers) {
        List<Map.Entry<String, String>> list = new ArrayList<>(headers.size());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            list.add(new AbstractMap.SimpleImmutableEntry<>(entry.getKey(), entry.getValue()));
        }
        return list;
    }
}
