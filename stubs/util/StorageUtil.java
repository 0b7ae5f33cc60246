// Stand-in for Play services' client builder base, under the name the telemetry code calls (GAPS
// B): a builder makes the client of its API. No Play services connection is made.
package util;

import android.content.Context;
import android.os.Looper;

import api.BoundClient;
import api.ClientSettings;
import api.ConnectionCallbacks;
import api.ConnectionFailedListener;

import connection.ConnectionListener;

public abstract class StorageUtil {

    /**
     * Builds the client; by default through buildClientWithListeners with the same two listeners.
     */
    public BoundClient buildClient(Context context, Looper looper, ClientSettings settings, Object options, ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
        return buildClientWithListeners(context, looper, settings, options, callbacks, failedListener);
    }

    /**
     * A builder must override one of the two build methods.
     */
    public BoundClient buildClientWithListeners(Context context, Looper looper, ClientSettings settings, Object options, ConnectionListener connectionListener, ConnectionListener failureListener) {
        throw new UnsupportedOperationException("buildClient must be implemented");
    }
}
