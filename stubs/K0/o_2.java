// Stand-in for the User Messaging Platform's consent info update request (not served by the
// registry): no consent service here, so the request reports the info updated and no consent form
// required.
package K0;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import a2.P_2;
import a2.b_2;

import B2.e;

public final class o_2 implements Runnable {

    public final b_2 runner;
    public final Activity activity;
    public final e params;
    public final Runnable onSuccess;
    public final Runnable onFailure;
    public final int kind;
    public final boolean flag;

    public o_2(b_2 runner, Activity activity, e params, Runnable onSuccess, Runnable onFailure, int kind, boolean flag) {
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
        P_2 gate = runner.gate;
        synchronized (gate.c) {
            gate.status = P_2.STATUS_NOT_REQUIRED;
            gate.d = false;
        }
        new Handler(Looper.getMainLooper()).post(onSuccess);
    }
}
