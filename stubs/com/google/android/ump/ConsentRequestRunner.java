// Stand-in for the User Messaging Platform's request runner (not served by the registry).
package com.google.android.ump;

import java.util.concurrent.Executor;

public final class ConsentRequestRunner {

    // The executor the requests run on
    public final Executor executor;
    // The consent information the requests update
    public final ConsentInformation consentInformation;

    public ConsentRequestRunner(Executor executor, ConsentInformation consentInformation) {
        this.executor = executor;
        this.consentInformation = consentInformation;
    }
}
