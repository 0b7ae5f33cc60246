// Stand-in for Play services' client helper errors, which play-services-base has under no public
// name; kept under the name the telemetry code calls.
package support;

public final class Helpers {

    /**
     * The error for a client kind that cannot be built for these options.
     */
    public static RuntimeException errorFor(Object options) {
        return new UnsupportedOperationException("This client kind is not supported (options: " + options + ")");
    }
}
