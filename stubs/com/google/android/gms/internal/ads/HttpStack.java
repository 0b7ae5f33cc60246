// Stand-in for the Google Mobile Ads SDK's HTTP stack interface (not served by the registry):
// what answers an HTTP request for an ad asset.
package com.google.android.gms.internal.ads;

public interface HttpStack {

    /**
     * Answers the request, or null when there is no answer (a miss).
     */
    HttpResponse executeRequest(HttpRequest request);
}
