// Stand-in for the data transport runtime's work scheduler (not served by the registry).
package i1;

public interface e_2 {

    /**
     * Schedules an upload attempt for the context.
     */
    void a(b1.i context, int attemptNumber, boolean force);
}
