// Stand-in for the Google Mobile Ads SDK's ad request (not served by the registry).
package com.google.android.gms.ads;

/**
 * An ad request, built from its builder.
 */
public final class AdRequest {

    public final Builder builder;

    public AdRequest(Builder builder) {
        this.builder = builder;
    }

    /**
     * Collects what an ad request is built from; here only the kind the caller passes.
     */
    public static final class Builder {

        /**
         * The SDK's Builder takes no argument and has build(), while this one takes a kind and has
         * no build().
         */
        public final int kind;

        public Builder(int kind) {
            this.kind = kind;
        }
    }
}
