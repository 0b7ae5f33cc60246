/*
 * Receives a confirm dialog's outcome: 0 or 1 from its buttons, or -1 on cancel.
 */
package app.recorder;

public interface ResultCallback {
    void onChoice(int choice);
}
