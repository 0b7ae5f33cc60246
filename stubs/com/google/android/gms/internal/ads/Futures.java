// Stand-in for the Google Mobile Ads SDK's future helpers (not served by the registry): chaining
// a function onto a future, and bounding a future with a timeout.
package com.google.android.gms.internal.ads;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;

import concurrent.CallbackFuture;

public final class Futures {

    /**
     * A future of the function applied, on the executor, to the input's value. A failed input, or
     * a function that throws, fails it.
     */
    public static SettableFuture transform(final CallbackFuture input, final Function<Object, Object> function,
            Executor executor) {
        final SettableFuture result = new SettableFuture();
        input.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(function.apply(input.get()));
                } catch (ExecutionException e) {
                    result.setException(e.getCause());
                } catch (InterruptedException | RuntimeException e) {
                    result.setException(e);
                }
            }
        }, executor);
        return result;
    }

    /**
     * A future of the input's value, failed with a TimeoutException when the input is not
     * complete within the timeout.
     */
    public static SettableFuture withTimeout(final CallbackFuture input, final long timeout, final TimeUnit unit,
            ScheduledExecutorService scheduler) {
        final SettableFuture result = new SettableFuture();
        final ScheduledFuture<?> timer = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                result.setException(new TimeoutException("Timed out after " + timeout + " " + unit));
            }
        }, timeout, unit);
        input.addListener(new Runnable() {
            @Override
            public void run() {
                timer.cancel(false);
                try {
                    result.set(input.get());
                } catch (ExecutionException e) {
                    result.setException(e.getCause());
                } catch (InterruptedException e) {
                    result.setException(e);
                }
            }
        }, new Executor() {
            @Override
            public void execute(Runnable task) {
                task.run();
            }
        });
        return result;
    }
}
