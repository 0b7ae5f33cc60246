// Stand-in for Play services' connection callbacks, under the name the telemetry code calls (GAPS
// B).
package api;

import connection.ConnectionListener;

public interface ConnectionCallbacks extends ConnectionListener {
}
