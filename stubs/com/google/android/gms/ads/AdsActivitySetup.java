// Stand-in for the Google Mobile Ads SDK's per-activity set-up hook (not served by the registry):
// no ad service here, so there is nothing to set up for the activity.
package com.google.android.gms.ads;

import android.app.Activity;

public final class AdsActivitySetup {

    /**
     * Called before the activity's own onCreate. Without the SDK no ad state is attached to the
     * activity, so this does nothing.
     */
    public static void onCreate(Activity activity) {
    }
}
