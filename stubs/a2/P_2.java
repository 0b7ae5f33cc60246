// Stand-in for the User Messaging Platform's consent information (not served by the registry):
// no consent service here; a request reports the info updated and no consent form required.
package a2;

import java.util.concurrent.Executors;

public final class P_2 {

    public static final int STATUS_UNKNOWN = 0, STATUS_NOT_REQUIRED = 1;

    // Runs the consent info requests
    public final b_2 b;
    // Guards d and status
    public final Object c = new Object();
    // A request is in flight
    public boolean d;
    // STATUS_UNKNOWN until a request completes
    public int status = STATUS_UNKNOWN;

    public P_2() {
        this.b = new b_2(Executors.newSingleThreadExecutor(), this);
    }
}
