// Stand-in for the Google Mobile Ads SDK's settable future (not served by the registry).
package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import concurrent.CallbackFuture;

/**
 * A future that is completed once, by set or setException; the first completion wins. Listeners
 * run on their executors once it is complete.
 */
public final class SettableFuture implements CallbackFuture {

    public boolean done;
    public Object value;
    public Throwable failure;
    // Listeners added before completion, each already bound to its executor
    public final List<Runnable> listeners = new ArrayList<>();

    public boolean set(Object value) {
        return complete(value, null);
    }

    public boolean setException(Throwable failure) {
        return complete(null, failure);
    }

    private boolean complete(Object value, Throwable failure) {
        List<Runnable> pending;
        synchronized (this) {
            if (done) {
                return false;
            }
            this.done = true;
            this.value = value;
            this.failure = failure;
            notifyAll();
            pending = new ArrayList<>(listeners);
            listeners.clear();
        }
        // Run outside the lock, so a listener may read this future.
        for (Runnable listener : pending) {
            listener.run();
        }
        return true;
    }

    @Override
    public synchronized Object get() throws InterruptedException, ExecutionException {
        while (!done) {
            wait();
        }
        return result();
    }

    private Object result() throws ExecutionException {
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return value;
    }

    @Override
    public void addListener(final Runnable listener, final Executor executor) {
        Runnable bound = new Runnable() {
            @Override
            public void run() {
                executor.execute(listener);
            }
        };
        synchronized (this) {
            if (!done) {
                listeners.add(bound);
                return;
            }
        }
        bound.run();
    }
}
