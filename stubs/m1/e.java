// Stand-in for the Google Mobile Ads SDK's ad request (not served by the registry).
package m1;

/**
 * An ad request, built from its builder.
 */
public final class e {

    public final k.n_2 builder;

    public e(k.n_2 builder) {
        this.builder = builder;
    }
}
