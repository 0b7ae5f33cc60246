// Stand-in for the data transport runtime's synchronization guard (not served by the registry):
// here only its critical section, work run under the store's guard.
package com.google.android.datatransport.runtime.synchronization;

/**
 * Unlike the library's guard, this one has no runCriticalSection, and its CriticalSection is not
 * generic.
 */
public interface SynchronizationGuard {

    interface CriticalSection {

        Object execute();
    }
}
