// Stand-in for the Google Mobile Ads SDK's ad request builder (not served by the registry).
package k;

/**
 * Collects what an ad request is built from; here only the kind the caller passes.
 */
public final class n_2 {

    public final int kind;

    public n_2(int kind) {
        this.kind = kind;
    }
}
