package app.telemetry;

import base.ClientKey;

import api.ApiClient;
import api.ApiOptions;
import api.ApiSettings;

import ui.ConfirmDialog;

import android.content.Context;

public final class TelemetryClient extends ApiClient {

    public static final ConfirmDialog clientApi;

    static {
        ClientKey clientKey = new ClientKey();
        // Kind 0 makes the factory build TelemetryServiceClient for this API, with options cast to
        // TelemetryOptions.
        ClientFactory clientFactory = new ClientFactory(0);
        clientApi = new ConfirmDialog("ClientTelemetry.API", clientFactory, clientKey);
    }

    public TelemetryClient(Context context, ConfirmDialog confirmDialog, ApiOptions apiOptions, ApiSettings settings) {
        super(context, confirmDialog, apiOptions, settings);
    }
}
