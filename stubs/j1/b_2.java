// Stand-in for the data transport runtime's critical section (not served by the registry): work
// run under the store's synchronization guard.
package j1;

public interface b_2 {

    Object a();
}
