// Stand-in for Play services' feature list of the client telemetry service, under the name the
// telemetry code calls (GAPS B).
package features;

import base.Feature;

public final class ServiceFeatures {

    // What the telemetry client needs from the service
    public static final Feature[] SUPPORTED = {new Feature("client_telemetry", 1L)};
}
