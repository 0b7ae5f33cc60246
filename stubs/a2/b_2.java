// Stand-in for the User Messaging Platform's request runner (not served by the registry).
package a2;

public final class b_2 {

    // The Executor the requests run on
    public final Object r;
    // The consent information the requests update
    public final P_2 gate;

    public b_2(Object r, P_2 gate) {
        this.r = r;
        this.gate = gate;
    }
}
