/*
 * Reacts to full-screen ad lifecycle events for one of two hosts. For a reminder activity it sets
 * the activity's interstitialAd field to null after the ad is dismissed or fails to show;
 * ReceivedReminderAdLoadCallback sets that same field when an ad loads. For mediation it relays
 * the dismissed and showed events to a remote listener as closed and opened calls. Those relays
 * must run on the main UI thread, and a RemoteException is logged rather than thrown.
 */
package app.reminder.ui;

import android.os.RemoteException;

import obvevio.apps.remindme.ReceivedReminderActivity;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.MediationListenerForwarder;

import logging.ClientLog;

// Full-screen ad callback used by two hosts, chosen by kind:
// 0 holds a ReceivedReminderActivity and clears its interstitial reference,
// 1 holds a mediation listener and forwards the closed/opened events to it.
public final class AdLifecycleCallback extends FullScreenContentCallback {

    /**
     * Fixed by the constructor used: 0 for the activity host, 1 for mediation; each handler treats
     * any value other than 0 as the mediation case.
     */
    public final int kind;
    public final Object target;  // ReceivedReminderActivity OR MediationInterstitialListener

    public AdLifecycleCallback(ReceivedReminderActivity activity) {
        this.kind = 0;
        this.target = activity;
    }

    public AdLifecycleCallback(AbstractAdViewAdapter adapter, MediationInterstitialListener listener) {
        this.kind = 1;
        this.target = listener;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        switch (kind) {
            case 0: {
                ((ReceivedReminderActivity) target).interstitialAd = null;
                return;
            }

            default: {
                // The target comes from the second constructor, so this cast succeeds only if the
                // listener passed there is a MediationListenerForwarder; otherwise a
                // ClassCastException is thrown.
                MediationListenerForwarder adapter =
                    (MediationListenerForwarder) target;
                // This check fails when called off the main thread, so nothing is logged or
                // forwarded in that case.
                Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
                ClientLog.debug("Adapter called onAdClosed.");
                // A RemoteException from the remote listener is caught and logged, so it never
                // reaches the ad SDK's callback.
                try {
                    adapter.remoteListener.onAdClosed();
                } catch (RemoteException remote) {
                    ClientLog.warn("#007 Could not call remote method.", remote);
                }
                return;
            }
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent() {
        // Kind 0 clears the same reference as on dismissal; kind 1 ignores this event.
        switch (kind) {
            case 0:
                ((ReceivedReminderActivity) target).interstitialAd = null;
                return;
            default:
                return;
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        switch (kind) {
            // The activity host has nothing to do when the ad appears; only dismissal or a failed
            // show clear its field.
            case 0:
                break;
            default: {
                MediationListenerForwarder adapter =
                    (MediationListenerForwarder) target;
                Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
                ClientLog.debug("Adapter called onAdOpened.");
                try {
                    adapter.remoteListener.onAdOpened();
                } catch (RemoteException remote) {
                    ClientLog.warn("#007 Could not call remote method.", remote);
                }
                break;
            }
        }
    }
}
