// Stand-in for Play services' "no options" API options, under the name the telemetry code calls
// (GAPS B).
package api;

public final class BaseOptions implements ApiOptions {
}
