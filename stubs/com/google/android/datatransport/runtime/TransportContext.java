// Stand-in for the data transport runtime's transport context (not served by the registry): which
// backend events go to, and at what priority.
package com.google.android.datatransport.runtime;

public final class TransportContext {

    public final String backendName;
    public final int priority;

    public TransportContext(String backendName, int priority) {
        this.backendName = backendName;
        this.priority = priority;
    }
}
