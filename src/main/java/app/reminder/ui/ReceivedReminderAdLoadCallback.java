package app.reminder.ui;

import obvevio.apps.remindme.ReceivedReminderActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.internal.ads.InterstitialAdImpl;

// Interstitial load callback for ReceivedReminderActivity: stores the loaded
// ad on success and clears the reference on failure.
public final class ReceivedReminderAdLoadCallback extends InterstitialAdLoadCallback {

    public final ReceivedReminderActivity activity;

    public ReceivedReminderAdLoadCallback(ReceivedReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(Object ad) {
        // The loaded object is assumed to be an InterstitialAdImpl; any other implementation throws
        // ClassCastException here.
        activity.interstitialAd = (InterstitialAdImpl) ad;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        // On failure the reference is cleared so no stale ad is shown.
        this.activity.interstitialAd = null;
    }
}
