// Stand-in for the User Messaging Platform's consent information (not served by the registry):
// no consent service here; a request reports the info updated and no consent form required.
package com.google.android.ump;

import java.util.concurrent.Executors;

public final class ConsentInformation {

    public static final int STATUS_UNKNOWN = 0, STATUS_NOT_REQUIRED = 1;

    // Runs the consent info requests
    public final ConsentRequestRunner runner;
    // Guards requestInFlight and status
    public final Object lock = new Object();
    // A request is in flight
    public boolean requestInFlight;
    // STATUS_UNKNOWN until a request completes
    public int status = STATUS_UNKNOWN;

    public ConsentInformation() {
        this.runner = new ConsentRequestRunner(Executors.newSingleThreadExecutor(), this);
    }
}
