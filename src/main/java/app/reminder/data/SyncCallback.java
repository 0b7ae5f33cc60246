/*
 * A Runnable that, in mode 0, asks adsManager.canShowAd() and passes the answer to
 * callback.refreshReminders; any other mode returns at once.
 */
package app.reminder.data;

import app.reminder.ads.AdsManager;
import app.reminder.ui.MainActivityCallback;

import obvevio.apps.remindme.MainActivity;

/**
 * Mode 0: the consent information was updated; the banner loads if ads may now be shown.
 */
public final class SyncCallback implements Runnable {

    public final AdsManager adsManager;
    public final MainActivity activity;
    public final MainActivityCallback callback;
    public final int mode;

    public SyncCallback(AdsManager adsManager, MainActivity activity, MainActivityCallback callback, int mode) {
        this.adsManager = adsManager;
        this.activity = activity;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // canShowAd() reads the consent status under the gate's lock when this runs, not
                // when the task was built.
                callback.refreshReminders(adsManager.canShowAd());
                return;
            default:
                return;
        }
    }
}
