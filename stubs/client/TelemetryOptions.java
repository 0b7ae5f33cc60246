// Stand-in for Play services' client telemetry options, under the name the telemetry code calls
// (GAPS B).
package client;

import api.ApiOptions;

public final class TelemetryOptions implements ApiOptions {
}
