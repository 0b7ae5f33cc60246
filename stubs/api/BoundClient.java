// Stand-in for Play services' API client interface, under the name the telemetry code calls (GAPS
// B): what a client builder returns.
package api;

public interface BoundClient {
}
