// Stand-in for Play services' API client base, under the name the telemetry code calls (GAPS B): an
// API's entry point, holding what it was made with. No Play services connection is made.
package api;

import android.content.Context;

import ui.ConfirmDialog;

public class ApiClient {

    public final Context context;
    public final ConfirmDialog api;
    public final ApiOptions options;
    public final ApiSettings settings;

    public ApiClient(Context context, ConfirmDialog api, ApiOptions options, ApiSettings settings) {
        this.context = context;
        this.api = api;
        this.options = options;
        this.settings = settings;
    }
}
