// Stand-in for the Google Mobile Ads SDK's interstitial load callback (not served by the
// registry).
package x1;

public abstract class b_2 {

    /**
     * An ad loaded; the argument is the loaded interstitial.
     */
    public void d(Object ad) {
    }

    /**
     * The load failed.
     */
    public void b(m1.i error) {
    }
}
