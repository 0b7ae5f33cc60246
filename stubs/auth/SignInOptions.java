// Stand-in for Play services' sign-in options, under the name the telemetry code calls (GAPS B).
package auth;

import api.ApiOptions;

public final class SignInOptions implements ApiOptions {
}
