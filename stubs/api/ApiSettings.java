// Stand-in for Play services' API client settings, under the name the telemetry code calls (GAPS
// B).
package api;

public final class ApiSettings {
}
