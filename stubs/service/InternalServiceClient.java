// Stand-in for Play services' internal service client, which play-services-base has under no public
// name: a real GmsClient with its own descriptor and start action. No service is bound.
package service;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.telemetry.TelemetryServiceProxy;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class InternalServiceClient extends GmsClient<IInterface> {

    public static final String DESCRIPTOR = "service.IInternalService";

    public InternalServiceClient(Context context, Looper looper, int serviceId, ClientSettings settings, ConnectionCallbacks connectionListener, OnConnectionFailedListener failureListener) {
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
