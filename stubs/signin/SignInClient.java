// Stand-in for Play services' sign-in client, under the name the telemetry code calls (GAPS B):
// holds the sign-in extras it was built with. No sign-in service is bound.
package signin;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import api.BoundClient;
import api.ClientSettings;
import api.ConnectionCallbacks;
import api.ConnectionFailedListener;

public final class SignInClient implements BoundClient {

    public final Context context;
    public final Looper looper;
    public final ClientSettings settings;
    // The sign-in request extras
    public final Bundle extras;
    public final ConnectionCallbacks callbacks;
    public final ConnectionFailedListener failedListener;

    public SignInClient(Context context, Looper looper, ClientSettings settings, Bundle extras, ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
        this.context = context;
        this.looper = looper;
        this.settings = settings;
        this.extras = extras;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }
}
