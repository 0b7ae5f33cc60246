// Stand-in for Play services' feature list of the client telemetry service, which
// play-services-base has under no public name: real common.Feature values.
package features;

import com.google.android.gms.common.Feature;

public final class ServiceFeatures {

    // What the telemetry client needs from the service
    public static final Feature[] SUPPORTED = {new Feature("client_telemetry", 1L)};
}
