// Stand-in for the Google Mobile Ads SDK's listenable future interface (not served by the
// registry).
package concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public interface CallbackFuture {

    /**
     * Waits for the value; a failure comes as ExecutionException.
     */
    Object get() throws InterruptedException, ExecutionException;

    /**
     * Runs the listener on the executor once the future is complete.
     */
    void addListener(Runnable listener, Executor executor);
}
