/*
 * Tests pure Java helpers under plain JUnit, with no Robolectric runner. They check that Lazy runs
 * its initializer once for racing callers, that Result.exceptionOrNull finds only a Failure's
 * exception, and that ReminderActionHandler hands the next attempt number to an Uploader's
 * scheduling lambda.
 */
package obvevio.apps.remindme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.reminder.ui.ReminderActionHandler;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;

import common.types.Failure;
import common.types.Lazy;
import common.types.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;

/**
 * The library-like parts that need no Android class: common/types and the data transport lambda of
 * ReminderActionHandler. Plain JUnit.
 */
public class CommonTypesTest {

    @Test
    public void lazyRunsItsInitializerOnceForRacingCallersAndCachesNull() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        Lazy lazy = new Lazy(() -> {
            runs.incrementAndGet();
            // The 50 ms park keeps the first initializer running while the other pool threads call
            // getValue, so an unguarded Lazy would push runs above 1.
            LockSupport.parkNanos(50_000_000L);
            return null;
        });
        // Before any getValue, toString reports the uninitialized state rather than running the
        // initializer.
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            // invokeAll returns only after all four racing getValue calls have finished.
            for (Future<Object> value : pool.invokeAll(Collections.nCopies(4, (Callable<Object>) lazy::getValue))) {
                assertNull(value.get());
            }
        } finally {
            pool.shutdown();
        }
        // A null result still counts as initialized: this later call reruns nothing, and toString
        // then prints "null".
        assertNull(lazy.getValue());
        assertEquals(1, runs.get());
        assertEquals("null", lazy.toString());
    }

    @Test
    public void resultFindsTheExceptionOfAFailureOnly() {
        IllegalStateException thrown = new IllegalStateException();
        assertSame(thrown, Result.exceptionOrNull(new Failure(thrown)));
        assertNull(Result.exceptionOrNull("a value"));
    }

    @Test
    public void reminderActionHandlerHandsTheNextAttemptToTheScheduler() {
        List<Object> scheduled = new ArrayList<>();
        TransportContext context = new TransportContext("backend", 1);
        // The lambda records each (context, attempt, force) triple it receives, so the list shows
        // exactly what was scheduled.
        Uploader uploader = new Uploader((c, attempt, force) -> scheduled.add(List.of(c, attempt, force)));
        assertNull(new ReminderActionHandler(2, uploader, context).execute());
        // A handler built with attempt 2 schedules attempt 3 with force false, once.
        assertEquals(List.of(List.of(context, 3, false)), scheduled);
    }
}
