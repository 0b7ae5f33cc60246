// Stand-in for the User Messaging Platform's consent info update request (not served by the
// registry): no consent service here, so the request reports the info updated and no consent form
// required.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInfoUpdateRequest implements Runnable {

    public final ConsentRequestRunner runner;
    public final Activity activity;
    public final ConsentRequestParameters params;
    public final Runnable onSuccess;
    public final Runnable onFailure;
    public final int kind;
    public final boolean flag;

    public ConsentInfoUpdateRequest(ConsentRequestRunner runner, Activity activity, ConsentRequestParameters params, Runnable onSuccess,
            Runnable onFailure, int kind, boolean flag) {
        this.runner = runner;
        this.activity = activity;
        this.params = params;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        this.kind = kind;
        this.flag = flag;
    }

    /**
     * Runs on the runner's executor: records "not required", ends the request and tells the
     * caller on the main thread.
     */
    @Override
    public void run() {
        ConsentInformation consent = runner.consentInformation;
        synchronized (consent.lock) {
            // Always records not required and never fails, unlike the real platform, which asks a
            // server.
            consent.status = ConsentInformation.STATUS_NOT_REQUIRED;
            consent.requestInFlight = false;
        }
        new Handler(Looper.getMainLooper()).post(onSuccess);
    }
}
