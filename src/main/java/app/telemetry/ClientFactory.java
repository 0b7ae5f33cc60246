/*
 * Builds Google Play services API clients, with kind choosing which client. The overload taking
 * GoogleApiClient callbacks serves kind 2, a SignInClientImpl, and kind 3, which throws. The
 * overload taking internal callbacks serves kind 0, a TelemetryServiceClient, and kind 1, an
 * InternalServiceClient. Any kind an overload does not handle goes to the superclass's version.
 */
package app.telemetry;

import com.google.android.gms.common.api.Api;

import com.google.android.gms.common.api.Api.ApiOptions.NoOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;

import com.google.android.gms.common.internal.TelemetryLoggingOptions;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

import com.google.android.gms.signin.SignInOptions;

import service.InternalServiceClient;

import com.google.android.gms.signin.internal.SignInClientImpl;

import support.Helpers;

public final class ClientFactory extends Api.AbstractClientBuilder<Api.Client, Object> {

    public final int kind;

    public ClientFactory(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object obj, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        switch (this.kind) {
            // The options are cast but not read; every sign-in extra below is fixed: no requested
            // account, server client id or hosted domain, no offline access or id token, and
            // prompt mode for the auth code.
            case 2:
                SignInOptions signInOptions = (SignInOptions) obj;
                // getClass() only forces a NullPointerException on a null clientSettings before its
                // session id is read.
                clientSettings.getClass();
                Integer num = clientSettings.zab();
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.google.android.gms.signin.internal.clientRequestedAccount", null);
                // The session id is added only when the client settings carry one.
                if (num != null) {
                    bundle.putInt("com.google.android.gms.common.internal.ClientSettings.sessionId", num);
                }
                bundle.putBoolean("com.google.android.gms.signin.internal.offlineAccessRequested", false);
                bundle.putBoolean("com.google.android.gms.signin.internal.idTokenRequested", false);
                bundle.putString("com.google.android.gms.signin.internal.serverClientId", null);
                bundle.putBoolean("com.google.android.gms.signin.internal.usePromptModeForAuthCode", true);
                bundle.putBoolean("com.google.android.gms.signin.internal.forceCodeForRefreshToken", false);
                bundle.putString("com.google.android.gms.signin.internal.hostedDomain", null);
                bundle.putString("com.google.android.gms.signin.internal.logSessionId", null);
                bundle.putBoolean("com.google.android.gms.signin.internal.waitForAccessTokenRefresh", false);
                return new SignInClientImpl(context, looper, true, clientSettings, bundle, connectionCallbacks, failedListener);
            case 3:
                // No client is built; the error from Helpers.errorFor for obj is thrown.
                throw Helpers.errorFor(obj);
            default:
                return super.buildClient(context, looper, clientSettings, obj, connectionCallbacks, failedListener);
        }
    }

    @Override
    public Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object obj, ConnectionCallbacks connectionListener, OnConnectionFailedListener failureListener) {
        switch (this.kind) {
            case 0:
                TelemetryLoggingOptions telemetryOptions = (TelemetryLoggingOptions) obj;
                return new TelemetryServiceClient(context, looper, clientSettings, telemetryOptions, connectionListener, failureListener);
            case 1:
                // The cast only checks the options type; they are not passed on.
                NoOptions baseOptions = (NoOptions) obj;
                // The value 300 is passed unchanged.
                return new InternalServiceClient(context, looper, 300, clientSettings, connectionListener, failureListener);
            default:
                return super.buildClient(context, looper, clientSettings, obj, connectionListener, failureListener);
        }
    }
}
