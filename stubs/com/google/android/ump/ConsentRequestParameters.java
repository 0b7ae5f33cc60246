// Stand-in for the User Messaging Platform's consent request parameters (not served by the
// registry): the app sets none.
package com.google.android.ump;

public final class ConsentRequestParameters {
}
