package app.reminder.ui;

import O1.v_2;

import android.os.RemoteException;

import obvevio.apps.remindme.ReceivedReminderActivity;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.internal.ads.Fr;
import com.google.android.gms.internal.ads.mb;

// Full-screen ad callback used by two hosts, chosen by kind:
// 0 holds a ReceivedReminderActivity and clears its interstitial reference,
// 1 holds a mediation listener and forwards the closed/opened events to it.
public final class AdLifecycleCallback extends m1.q_2 {

    public final int kind;
    /**
     * Kind 0 holds the activity, kind 1 holds the listener; every cast below relies on that
     * pairing.
     */
    public final Object target;  // ReceivedReminderActivity OR y1.k_2

    public AdLifecycleCallback(ReceivedReminderActivity activity) {
        this.kind = 0;
        this.target = activity;
    }

    /**
     * The adapter is not kept, only the listener is.
     */
    public AdLifecycleCallback(AbstractAdViewAdapter adapter, y1.k_2 listener) {
        this.kind = 1;
        this.target = listener;
    }

    @Override
    public final void a() {
        switch (kind) {
            case 0: {
                ((ReceivedReminderActivity) target).interstitialAd = null;
                return;
            }

            default: {
                Fr adapter =
                    (Fr) (y1.k_2) target;
                // Goes first so a call from a background thread is caught before the remote
                // listener is reached.
                v_2.c("#008 Must be called on the main UI thread.");
                w1.j_2.d("Adapter called onAdClosed.");
                try {
                    ((mb) adapter.q).b();
                } catch (RemoteException remote) {
                    w1.j_2.k("#007 Could not call remote method.", remote);
                }
                return;
            }
        }
    }

    @Override
    public void c() {
        // Kind 0 clears the same reference as in a(); kind 1 ignores this event.
        switch (kind) {
            case 0:
                ((ReceivedReminderActivity) target).interstitialAd = null;
                return;
            default:
                return;
        }
    }

    @Override
    public final void e() {
        // Only kind 1 forwards the opened event; kind 0 has nothing to do.
        switch (kind) {
            case 0:
                break;
            default: {
                Fr adapter =
                    (Fr) (y1.k_2) target;
                v_2.c("#008 Must be called on the main UI thread.");
                w1.j_2.d("Adapter called onAdOpened.");
                try {
                    ((mb) adapter.q).p();
                } catch (RemoteException remote) {
                    w1.j_2.k("#007 Could not call remote method.", remote);
                }
                break;
            }
        }
    }
}
