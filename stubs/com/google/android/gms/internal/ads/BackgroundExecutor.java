// Stand-in for the Google Mobile Ads SDK's background executor type (not served by the registry).
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public final class BackgroundExecutor implements Executor {

    public final Executor executor;

    public BackgroundExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
