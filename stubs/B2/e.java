// Stand-in for the User Messaging Platform's consent request parameters (not served by the
// registry): the app sets none.
package B2;

public final class e {
}
