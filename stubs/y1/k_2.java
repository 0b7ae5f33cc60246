// Stand-in for the Google Mobile Ads SDK's mediation interstitial listener (not served by the
// registry).
package y1;

public interface k_2 {
}
