// Stand-in for the data transport runtime's transport context (not served by the registry): which
// backend events go to, and at what priority.
package b1;

public final class i {

    public final String backendName;
    public final int priority;

    public i(String backendName, int priority) {
        this.backendName = backendName;
        this.priority = priority;
    }
}
