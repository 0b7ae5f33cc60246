// Stand-in for the data transport runtime's uploader (not served by the registry): here only the
// work scheduler it reschedules with.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public final class Uploader {

    public final WorkScheduler workScheduler;

    public Uploader(WorkScheduler workScheduler) {
        this.workScheduler = workScheduler;
    }
}
