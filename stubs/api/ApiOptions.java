// Stand-in for Play services' API options type, under the name the telemetry code calls (GAPS B).
package api;

public interface ApiOptions {
}
