// Stand-in for Play services' internal service client, under the name the telemetry code calls
// (GAPS B): a ServiceClient with its own descriptor and start action. No service is bound.
package service;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import api.ClientSettings;

import app.telemetry.TelemetryServiceProxy;

import client.ServiceClient;

import connection.ConnectionListener;

public final class InternalServiceClient extends ServiceClient {

    public static final String DESCRIPTOR = "service.IInternalService";

    public InternalServiceClient(Context context, Looper looper, int serviceId, ClientSettings settings, ConnectionListener connectionListener, ConnectionListener failureListener) {
        super(context, looper, serviceId, settings, connectionListener, failureListener);
    }

    @Override
    public IInterface createServiceInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // A same-process implementation is used as it is; a remote binder gets a proxy.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local != null ? local : new TelemetryServiceProxy(binder, DESCRIPTOR, 1);
    }

    @Override
    public String getServiceDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    public String getStartServiceAction() {
        return "service.InternalServiceClient.START";
    }
}
