/*
 * Wraps the client-telemetry API as a GoogleApi. A static block builds the single Api descriptor,
 * named "ClientTelemetry.API", that every instance shares, and the constructor passes its
 * arguments to GoogleApi.
 */
package app.telemetry;

import com.google.android.gms.common.api.Api.ClientKey;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Api.ApiOptions;

import com.google.android.gms.common.api.Api;

import android.content.Context;

public final class TelemetryClient extends GoogleApi<ApiOptions> {

    public static final Api clientApi;

    static {
        ClientKey clientKey = new ClientKey();
        // Kind 0 makes the factory build TelemetryServiceClient for this API, with options cast to
        // TelemetryLoggingOptions.
        ClientFactory clientFactory = new ClientFactory(0);
        clientApi = new Api("ClientTelemetry.API", clientFactory, clientKey);
    }

    public TelemetryClient(Context context, Api api, ApiOptions apiOptions, GoogleApi.Settings settings) {
        super(context, api, apiOptions, settings);
    }
}
