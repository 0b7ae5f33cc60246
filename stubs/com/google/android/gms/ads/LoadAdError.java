// Stand-in for the Google Mobile Ads SDK's ad load error (not served by the registry).
package com.google.android.gms.ads;

/**
 * Why an ad did not load: an error code and a message (code 3 is no fill).
 */
public final class LoadAdError {

    public final int code;
    public final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
