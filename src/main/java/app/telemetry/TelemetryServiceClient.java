/*
 * Binds to the client-telemetry service through Google Play services. GmsClient uses the start
 * action and descriptor to reach the service. createServiceInterface wraps the returned binder,
 * and the stored options are used only in a null check when the request extras are built.
 */
package app.telemetry;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

import com.google.android.gms.common.Feature;

import features.ServiceFeatures;

public final class TelemetryServiceClient extends GmsClient<IInterface> {

    public final TelemetryLoggingOptions options;

    public TelemetryServiceClient(Context context, Looper looper, ClientSettings clientSettings, TelemetryLoggingOptions telemetryOptions, ConnectionCallbacks connectionListener, OnConnectionFailedListener failureListener) {
        // The value 270 is passed unchanged to GmsClient.
        super(context, looper, 270, clientSettings, connectionListener, failureListener);
        this.options = telemetryOptions;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder gives no interface.
        if (iBinder == null) {
            return null;
        }
        // A local object already of the proxy type is reused; otherwise a new
        // TelemetryServiceProxy wraps the binder with the same descriptor.
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        return localInterface instanceof TelemetryServiceProxy ? (TelemetryServiceProxy) localInterface : new TelemetryServiceProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 0);
    }

    @Override
    public final Feature[] getApiFeatures() {
        return ServiceFeatures.SUPPORTED;
    }

    @Override
    public final Bundle getGetServiceRequestExtraArgs() {
        TelemetryLoggingOptions telemetryOptions = this.options;
        // A null options object throws here; otherwise the extras are always an empty Bundle.
        telemetryOptions.getClass();
        return new Bundle();
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean getUseDynamicLookup() {
        return true;
    }
}
