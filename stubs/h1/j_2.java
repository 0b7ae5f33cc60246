// Stand-in for the data transport runtime's uploader (not served by the registry): here only the
// work scheduler it reschedules with.
package h1;

public final class j_2 {

    public final i1.e_2 d;

    public j_2(i1.e_2 d) {
        this.d = d;
    }
}
