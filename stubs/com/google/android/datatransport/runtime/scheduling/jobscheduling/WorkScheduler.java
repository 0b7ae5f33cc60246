// Stand-in for the data transport runtime's work scheduler (not served by the registry).
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.TransportContext;

public interface WorkScheduler {

    /**
     * Schedules an upload attempt for the context.
     */
    void schedule(TransportContext context, int attemptNumber, boolean force);
}
