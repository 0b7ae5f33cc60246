// Stand-in for the Google Mobile Ads SDK's shared executors (not served by the registry).
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class AdsExecutors {

    // Background work
    public static final BackgroundExecutor background = new BackgroundExecutor(Executors.newCachedThreadPool());
    // Timeouts
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
}
