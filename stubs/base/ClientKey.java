// Stand-in for Play services' API client key, under the name the telemetry code calls (GAPS B): an
// identity that tells one API's clients from another's.
package base;

public final class ClientKey {
}
