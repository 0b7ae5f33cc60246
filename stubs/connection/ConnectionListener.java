// Stand-in for Play services' connection listener base, under the name the telemetry code calls
// (GAPS B): the type both connection listeners share.
package connection;

public interface ConnectionListener {
}
