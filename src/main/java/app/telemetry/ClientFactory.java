package app.telemetry;

import util.StorageUtil;

import api.BaseOptions;
import api.BoundClient;
import api.ConnectionCallbacks;
import api.ConnectionFailedListener;

import connection.ConnectionListener;

import client.TelemetryOptions;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import api.ClientSettings;

import auth.SignInOptions;

import service.InternalServiceClient;

import signin.SignInClient;

import support.Helpers;

/**
 * One factory serves several client kinds. The kind fixed at construction picks the branch in each
 * build method, and any kind not handled here falls through to the superclass.
 */
public final class ClientFactory extends StorageUtil {

    public final int kind;

    public ClientFactory(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public BoundClient buildClient(Context context, Looper looper, ClientSettings adsManager, Object obj, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener failedListener) {
        // Kind 2 builds a sign-in client from a bundle of fixed extras, and kind 3 always throws.
        // Other kinds defer to the superclass.
        switch (this.kind) {
            case 2:
                SignInOptions signInOptions = (SignInOptions) obj;
                // getClass() only forces a NullPointerException on a null adsManager before its
                // session id is read.
                adsManager.getClass();
                Integer num = (Integer) adsManager.sessionId;
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.google.android.gms.signin.internal.clientRequestedAccount", null);
                // The session id key is written only when an id is present, so an absent id stays
                // absent rather than becoming 0.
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
                return new SignInClient(context, looper, adsManager, bundle, connectionCallbacks, failedListener);
            case 3:
                throw Helpers.errorFor(obj);
            default:
                return super.buildClient(context, looper, adsManager, obj, connectionCallbacks, failedListener);
        }
    }

    @Override
    public BoundClient buildClientWithListeners(Context context, Looper looper, ClientSettings adsManager, Object obj, ConnectionListener connectionListener, ConnectionListener failureListener) {
        // Kind 0 builds the telemetry client and kind 1 the internal service client. The casts
        // throw ClassCastException if obj has the wrong options type. Other kinds defer to the
        // superclass.
        switch (this.kind) {
            case 0:
                TelemetryOptions telemetryOptions = (TelemetryOptions) obj;
                return new TelemetryServiceClient(context, looper, adsManager, telemetryOptions, connectionListener, failureListener);
            case 1:
                BaseOptions baseOptions = (BaseOptions) obj;
                // Only the cast is done on the options. They are not passed to the client.
                return new InternalServiceClient(context, looper, 300, adsManager, connectionListener, failureListener);
            default:
                return super.buildClientWithListeners(context, looper, adsManager, obj, connectionListener, failureListener);
        }
    }
}
