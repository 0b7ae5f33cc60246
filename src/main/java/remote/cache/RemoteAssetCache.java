package remote.cache;

import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import com.google.android.gms.internal.ads.AdsExecutors;
import com.google.android.gms.internal.ads.AdsFlags;
import com.google.android.gms.internal.ads.AdsTask;
import com.google.android.gms.internal.ads.AssetRequestFunction;
import com.google.android.gms.internal.ads.BackgroundExecutor;
import com.google.android.gms.internal.ads.CacheConnectionCallbacks;
import com.google.android.gms.internal.ads.CacheConnectionFailedListener;
import com.google.android.gms.internal.ads.Futures;
import com.google.android.gms.internal.ads.HttpRequest;
import com.google.android.gms.internal.ads.HttpResponse;
import com.google.android.gms.internal.ads.HttpStack;
import com.google.android.gms.internal.ads.RemoteAssetCacheClient;
import com.google.android.gms.internal.ads.RemoteAssetException;
import com.google.android.gms.internal.ads.RemoteAssetRequest;
import com.google.android.gms.internal.ads.RemoteAssetResponse;
import com.google.android.gms.internal.ads.SettableFuture;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import ads.AdsSettings;

import concurrent.CallbackFuture;

import io.IoUtils;

import logging.ClientLog;

import runtime.AdsRuntime;

import trace.TraceLog;

/**
 * Fetches an HTTP asset through a RemoteAssetCacheClient, not the network. The remote response is
 * read back as a marshalled RemoteAssetResponse parcel and turned into an HttpResponse.
 */
public final class RemoteAssetCache implements HttpStack {

    // Remote client of the running request
    public volatile RemoteAssetCacheClient remoteClient;

    // Context, or a CopyOnWriteArraySet when created without one
    public final Object context;

    /**
     * With no Context the field holds a set, so executeRequest() would fail on its Context cast; only the
     * Context constructor supports remote fetches.
     */
    public RemoteAssetCache() {
        this.context = new CopyOnWriteArraySet();
    }

    public RemoteAssetCache(Context context) {
        this.context = context;
    }

    @Override // com.google.android.gms.internal.ads.HttpStack
    public final HttpResponse executeRequest(HttpRequest request) {
        // Headers are flattened into two parallel arrays. The same position in each holds one
        // header's name and value.
        Map<String, String> headers = request.getHeaders();
        String[] headerNames = new String[headers.size()];
        String[] headerValues = new String[headers.size()];
        // index stays 0 and is reused below, first as the AssetRequestFunction argument, then as the loop
        // counter when the response headers are copied.
        int index = 0;
        int position = 0;
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            headerNames[position] = (String) entry.getKey();
            headerValues[position] = (String) entry.getValue();
            position++;
        }
        RemoteAssetRequest assetRequest = new RemoteAssetRequest(request.url, headerNames, headerValues);
        AdsRuntime adsRuntime = AdsRuntime.instance;
        // Elapsed realtime is used for the timing log, so clock changes do not skew the measured
        // duration.
        long startTime = SystemClock.elapsedRealtime();
        ParcelFileDescriptor descriptor;
        try {
            SettableFuture responseFuture = new SettableFuture();
            CacheConnectionCallbacks callbacks = new CacheConnectionCallbacks(this, responseFuture, 8, false);
            CacheConnectionFailedListener failureListener = new CacheConnectionFailedListener(responseFuture);
            Context context = (Context) this.context;
            Looper looper = adsRuntime.looperProvider.getLooper();
            // The application context is preferred, so the client does not hold a shorter-lived
            // context; the given context is kept only when it returns null.
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                context = applicationContext;
            }
            // Stored in a volatile field so the completion listener added below can reach the same
            // client from the executor thread.
            this.remoteClient = new RemoteAssetCacheClient(166, callbacks, failureListener, context, looper);
            this.remoteClient.connect();
            AssetRequestFunction requestFunction = new AssetRequestFunction(index, assetRequest);
            BackgroundExecutor executor = AdsExecutors.background;
            // The request is chained onto the connection future and bounded by the timeout flag, read
            // as milliseconds; hitting the timeout surfaces through get() as an
            // ExecutionException.
            CallbackFuture future = Futures.withTimeout(Futures.transform(responseFuture, requestFunction, executor), ((Integer) AdsSettings.instance.flags.get(AdsFlags.HTTP_ASSETS_REMOTE_CACHE_TIMEOUT_MS)).intValue(), TimeUnit.MILLISECONDS, AdsExecutors.scheduler);
            future.addListener(new AdsTask(13, this), executor);
            // Blocks the calling thread until the descriptor arrives, fails or times out, so this
            // must not run on the main looper.
            descriptor = (ParcelFileDescriptor) future.get();
        } catch (InterruptedException | ExecutionException e) {
            // Interruption, failure and timeout all mean a cache miss; the caller receives null
            // rather than an exception.
            return null;
        } finally {
            // Runs on every path, including the early null return, so each attempt is timed.
            TraceLog.log("Http assets remote cache took " + (SystemClock.elapsedRealtime() - startTime) + "ms");
        }

        // The descriptor holds a length-prefixed marshalled RemoteAssetResponse parcel
        RemoteAssetResponse response = null;
        if (descriptor == null) {
            ClientLog.warn("File descriptor is empty, returning null.");
        } else {
            // The auto-close stream closes the descriptor together with the stream.
            DataInputStream stream = new DataInputStream(new ParcelFileDescriptor.AutoCloseInputStream(descriptor));
            int length = 0;
            byte[] bytes;
            try {
                // The first four bytes give the payload length. A negative value makes the array
                // allocation throw, which the IOException catch does not handle.
                length = stream.readInt();
                bytes = new byte[length];
                stream.readFully(bytes, 0, length);
            } catch (IOException e) {
                ClientLog.error("Could not read from parcel file descriptor", e);
                bytes = null;
            } finally {
                IoUtils.closeQuietly(stream);
            }
            // A null byte array means the read failed; response stays null and the method returns
            // null.
            if (bytes != null) {
                Parcel parcel = Parcel.obtain();
                try {
                    // The parcel is rewound before reading, because unmarshall leaves the position
                    // at the end of the data.
                    parcel.unmarshall(bytes, 0, length);
                    parcel.setDataPosition(0);
                    response = RemoteAssetResponse.CREATOR.createFromParcel(parcel);
                } finally {
                    // Recycled even when createFromParcel throws, returning the parcel to the
                    // pool.
                    parcel.recycle();
                }
            }
        }

        if (response == null) {
            return null;
        }
        // A failed remote response is rethrown as RemoteAssetException, undeclared, so
        // callers see an error rather than a miss.
        if (response.failed) {
            throw sneakyThrow(new RemoteAssetException(response.errorMessage));
        }
        String[] names = response.headerNames;
        String[] values = response.headerValues;
        // Mismatched name and value arrays are treated as a miss instead of pairing headers
        // wrongly.
        if (names.length != values.length) {
            return null;
        }
        HashMap map = new HashMap();
        while (true) {
            String[] keys = response.headerNames;
            if (index >= keys.length) {
                // The loop ends only here, once every pair is copied; HttpResponse.toHeaderList derives a second
                // view from the same map.
                return new HttpResponse(response.statusCode, response.data, map, HttpResponse.toHeaderList(map), response.notModified);
            }
            map.put(keys[index], response.headerValues[index]);
            index++;
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
