// Stand-in for the Google Mobile Ads SDK's full-screen content callback (not served by the
// registry): the events a shown full-screen ad reports. No ad is ever shown here.
package m1;

public abstract class q_2 {

    /**
     * The ad was dismissed.
     */
    public void a() {
    }

    /**
     * The ad failed to show.
     */
    public void c() {
    }

    /**
     * The ad was shown.
     */
    public void e() {
    }
}
