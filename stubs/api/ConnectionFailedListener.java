// Stand-in for Play services' connection failure listener, under the name the telemetry code calls
// (GAPS B).
package api;

import connection.ConnectionListener;

public interface ConnectionFailedListener extends ConnectionListener {
}
