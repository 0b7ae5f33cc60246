/*
 * Drives the app's Play-services-facing pieces under Robolectric, sharing one application context,
 * the main looper and two no-op connection listeners across every client build. ClientFactory's
 * constructor number picks what buildClient returns: 0 a TelemetryServiceClient, 1 an
 * InternalServiceClient, 2 a SignInClientImpl whose request extras are read back by reflection,
 * and 3 an UnsupportedOperationException. The cache test fills the static RemoteAssetCacheClient
 * store, calls executeRequest on a worker thread and empties the store afterwards. The last test
 * feeds ad lifecycle events through AdLifecycleCallback and records what reaches the remote
 * listener.
 */
package obvevio.apps.remindme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;

import app.reminder.ui.AdLifecycleCallback;
import app.telemetry.ClientFactory;
import app.telemetry.TelemetryServiceClient;
import app.telemetry.TelemetryServiceProxy;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.internal.ads.HttpRequest;
import com.google.android.gms.internal.ads.HttpResponse;
import com.google.android.gms.internal.ads.MediationListenerForwarder;
import com.google.android.gms.internal.ads.RemoteAdListener;
import com.google.android.gms.internal.ads.RemoteAssetCacheClient;
import com.google.android.gms.internal.ads.RemoteAssetException;
import com.google.android.gms.internal.ads.RemoteAssetResponse;
import com.google.android.gms.signin.SignInOptions;
import com.google.android.gms.signin.internal.SignInClientImpl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import remote.cache.RemoteAssetCache;
import service.InternalServiceClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library-like parts that need Android classes: the telemetry clients, the remote asset cache and
 * the mediation callback, on the real Play services client classes and the stand-ins in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteClientsTest {

    /**
     * One application context, reused by every buildClient call and by the cache.
     */
    final Context context = RuntimeEnvironment.getApplication();
    final Looper looper = Looper.getMainLooper();
    // The real GmsClient refuses null listeners.
    final GoogleApiClient.ConnectionCallbacks callbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle hint) {
        }

        @Override
        public void onConnectionSuspended(int cause) {
        }
    };
    /**
     * Ignores the failure result; it is handed to every buildClient call next to callbacks.
     */
    final GoogleApiClient.OnConnectionFailedListener failedListener = result -> { };

    // The real sign-in client keeps its request extras behind a protected method.
    static Bundle extras(BaseGmsClient<?> client) throws ReflectiveOperationException {
        // Looked up on BaseGmsClient because getDeclaredMethod sees only methods declared on that
        // exact class; invoke still dispatches to the subclass's override, which is what adds the
        // sign-in extras.
        Method method = BaseGmsClient.class.getDeclaredMethod("getGetServiceRequestExtraArgs");
        // The method is protected in another package, so without this invoke throws
        // IllegalAccessException.
        method.setAccessible(true);
        return (Bundle) method.invoke(client);
    }

    @Test
    public void clientFactoryBuildsTheClientOfEachKindAndKind3Throws() throws Exception {
        // Default settings carry no session id, which is why the first sign-in client's extras
        // lack the session key.
        ClientSettings settings = ClientSettings.createDefault(context);
        // Kind 0 builds the telemetry client of the binder test below; kind 1 is reached here alone.
        assertTrue(new ClientFactory(1).buildClient(context, looper, settings, Api.ApiOptions.NO_OPTIONS, callbacks, failedListener)
                instanceof InternalServiceClient);
        // Extras key under which the sign-in client reports the settings' session id.
        String sessionKey = "com.google.android.gms.common.internal.ClientSettings.sessionId";
        // The real SignInOptions has no public constructor: zaa is its default.
        SignInClientImpl signIn = (SignInClientImpl) new ClientFactory(2).buildClient(context, looper, settings, SignInOptions.zaa, callbacks, failedListener);
        // With no session id set on the settings, the key is absent rather than present with 0.
        assertFalse(extras(signIn).containsKey(sessionKey));
        // The default options still put prompt mode for the auth code into the extras, as true.
        assertTrue(extras(signIn).getBoolean("com.google.android.gms.signin.internal.usePromptModeForAuthCode"));
        // zae is the real ClientSettings' session id setter
        settings.zae(7);
        // A fresh client is built after the settings change, and its extras carry the 7 as an int.
        signIn = (SignInClientImpl) new ClientFactory(2).buildClient(context, looper, settings, SignInOptions.zaa, callbacks, failedListener);
        assertEquals(7, extras(signIn).getInt(sessionKey));
        // Kind 3 fails inside buildClient itself, before any client exists.
        assertThrows(UnsupportedOperationException.class,
                () -> new ClientFactory(3).buildClient(context, looper, settings, Api.ApiOptions.NO_OPTIONS, callbacks, failedListener));
    }

    @Test
    public void telemetryClientWrapsARemoteBinderUnderItsDescriptorAndReusesALocalInterface() {
        // Kind 0 with the default TelemetryLoggingOptions gives the telemetry client.
        TelemetryServiceClient client = (TelemetryServiceClient) new ClientFactory(0).buildClient(context, looper,
                ClientSettings.createDefault(context), TelemetryLoggingOptions.builder().build(), callbacks, failedListener);
        Binder remote = new Binder();
        // A bare Binder has no local interface attached, so the client wraps it in a new proxy.
        TelemetryServiceProxy proxy = (TelemetryServiceProxy) client.createServiceInterface(remote);
        assertSame(remote, proxy.asBinder());
        // The proxy keeps the client's descriptor, the same string used below to attach a local
        // interface.
        assertEquals(client.getServiceDescriptor(), proxy.descriptor);
        Binder local = new Binder();
        // Attaching the proxy under that descriptor makes the binder's queryLocalInterface return
        // it.
        local.attachInterface(proxy, client.getServiceDescriptor());
        // The local interface is returned as is, not wrapped in a second proxy.
        assertSame(proxy, client.createServiceInterface(local));
        assertNull(client.createServiceInterface(null));
    }

    @Test
    public void remoteCacheAnswersWhatItsServiceHoldsAndThrowsForAFailedResponse() throws Exception {
        RemoteAssetCache cache = new RemoteAssetCache(context);
        RemoteAssetCacheClient.put("asset://held", new RemoteAssetResponse(false, null, 200, new byte[] {1, 2}, new String[] {"ETag"},
                new String[] {"x"}, true));
        // A true first flag with the message "gone" makes this entry fail; the held entry has
        // false and no message.
        RemoteAssetCacheClient.put("asset://failed", new RemoteAssetResponse(true, "gone", 0, null, new String[0], new String[0], false));
        // executeRequest() blocks until the remote answer arrives, so it runs off the main thread.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            // get() waits for the worker, so any exception thrown by the task surfaces here.
            HttpResponse held =
                    worker.submit(() -> cache.executeRequest(new HttpRequest("asset://held", Map.of("Accept", "*/*")))).get();
            assertEquals(200, held.statusCode);
            assertArrayEquals(new byte[] {1, 2}, held.data);
            // The parallel name and value arrays of the response become one header map.
            assertEquals(Map.of("ETag", "x"), held.headers);
            // The last constructor flag of the held response comes back as notModified.
            assertTrue(held.notModified);
            // A URL absent from the store gives null, not an exception.
            assertNull(worker.submit(() -> cache.executeRequest(new HttpRequest("asset://missing", Map.of()))).get());
            // Future.get wraps what the task threw in an ExecutionException, so the cache's own
            // exception is its cause.
            ExecutionException failed = assertThrows(ExecutionException.class,
                    () -> worker.submit(() -> cache.executeRequest(new HttpRequest("asset://failed", Map.of()))).get());
            assertTrue(failed.getCause() instanceof RemoteAssetException);
            assertEquals("gone", failed.getCause().getMessage());
        } finally {
            worker.shutdown();
            // The store is static, so clearing it keeps these entries out of any later test in the
            // same run.
            RemoteAssetCacheClient.store.clear();
        }
    }

    @Test
    public void adLifecycleCallbackOfKind1ForwardsOpenedAndClosedToItsListener() {
        List<String> events = new ArrayList<>();
        RemoteAdListener remote = new RemoteAdListener() {
            @Override
            public void onAdClosed() {
                events.add("closed");
            }

            @Override
            public void onAdOpened() {
                events.add("opened");
            }
        };
        // The forwarder sits between the callback and the recording listener; the adapter is an
        // empty anonymous subclass.
        AdLifecycleCallback callback = new AdLifecycleCallback(new AbstractAdViewAdapter() {}, new MediationListenerForwarder(remote));
        callback.onAdShowedFullScreenContent();
        // A failed show reaches the listener as nothing: the list below holds exactly two events.
        callback.onAdFailedToShowFullScreenContent();
        callback.onAdDismissedFullScreenContent();
        assertEquals(List.of("opened", "closed"), events);
    }
}
