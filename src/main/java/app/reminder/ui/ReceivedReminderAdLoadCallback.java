package app.reminder.ui;

import obvevio.apps.remindme.ReceivedReminderActivity;

import com.google.android.gms.internal.ads.Aa;

// Interstitial load callback for ReceivedReminderActivity: stores the loaded
// ad on success and clears the reference on failure.
public final class ReceivedReminderAdLoadCallback extends x1.b_2 {

    public final ReceivedReminderActivity activity;

    public ReceivedReminderAdLoadCallback(ReceivedReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void d(Object adLoader) {
        x1.a_2 loader = (x1.a_2) adLoader;
        // The loaded object is assumed to be an Aa; any other implementation throws
        // ClassCastException here.
        activity.interstitialAd = (Aa) loader;
    }

    @Override
    public final void b(m1.i adError) {
        // On failure the reference is cleared so no stale ad is shown.
        this.activity.interstitialAd = null;
    }
}
