// Stand-in for Play services' client settings, under the name the telemetry code calls (GAPS B):
// what a client is built with.
package api;

public final class ClientSettings {

    // An Integer, or null when there is no session
    public Object sessionId;
}
