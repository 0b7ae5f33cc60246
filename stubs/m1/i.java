// Stand-in for the Google Mobile Ads SDK's ad load error (not served by the registry).
package m1;

/**
 * Why an ad did not load: an error code and a message (code 3 is no fill).
 */
public final class i {

    public final int code;
    public final String message;

    public i(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
