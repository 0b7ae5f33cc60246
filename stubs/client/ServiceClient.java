// Stand-in for Play services' bound-service client base, under the name the telemetry code calls
// (GAPS B): holds what the client is built with and what it says about its service. No service is
// bound.
package client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import api.BoundClient;
import api.ClientSettings;

import base.Feature;

import connection.ConnectionListener;

public abstract class ServiceClient implements BoundClient {

    public final Context context;
    public final Looper looper;
    public final int serviceId;
    public final ClientSettings settings;
    public final ConnectionListener connectionListener;
    public final ConnectionListener failureListener;

    public ServiceClient(Context context, Looper looper, int serviceId, ClientSettings settings, ConnectionListener connectionListener, ConnectionListener failureListener) {
        this.context = context;
        this.looper = looper;
        this.serviceId = serviceId;
        this.settings = settings;
        this.connectionListener = connectionListener;
        this.failureListener = failureListener;
    }

    /**
     * The oldest Play services version the service needs; 0 for any.
     */
    public int getMinApkVersion() {
        return 0;
    }

    /**
     * The service interface over the bound binder.
     */
    public abstract IInterface createServiceInterface(IBinder binder);

    public Feature[] getRequiredFeatures() {
        return new Feature[0];
    }

    public Bundle getServiceRequestExtras() {
        return new Bundle();
    }

    public abstract String getServiceDescriptor();

    public abstract String getStartServiceAction();

    public boolean usesDynamicLookup() {
        return false;
    }
}
