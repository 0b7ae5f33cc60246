/*
 * Runs startup and recording steps posted by ReminderLoader, chosen by mode. Mode 1 shows the
 * remove-ads purchase dialog and mode 2 opens a RecordingDialog. Each of these then schedules a
 * mode that re-enables the record card and record button 500 ms later. Modes 0, 3 and any other
 * value only re-enable those two views.
 */
package app.reminder.ui;

import android.os.Handler;

import app.recorder.RecordingDialog;
import app.reminder.dialog.ConfirmDialog;

import obvevio.apps.remindme.MainActivity;
import obvevio.apps.remindme.R;

public final class StartupTask implements Runnable {

    public final int mode;

    public final MainActivity activity;

    public StartupTask(final MainActivity activity, final int mode) {
        this.mode = mode;

        this.activity = activity;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                this.activity.recordCard.setEnabled(true);
                this.activity.recordButton.setEnabled(true);
                break;
            case 1:
                // The dialog's choices go to MainActivityCallback mode 13, which starts the
                // purchase on choice 1.
                final ConfirmDialog purchase_warning;
                (purchase_warning = new ConfirmDialog(this.activity, this.activity.getString(R.string.remove_ads), this.activity.getString(R.string.purchase_manual), this.activity.getString(R.string.purchase_dismiss), this.activity.getString(R.string.purchase), true)).callback
                        = new MainActivityCallback(this.activity, 13);
                purchase_warning.show();

                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one. Mode 4 reaches the default branch.
                new Handler().postDelayed(new StartupTask(this.activity, 4), 500);
                break;
            case 2:
                final RecordingDialog recorderDialog;
                (recorderDialog = new RecordingDialog(this.activity, this.activity.selectedTab == 1 ? 1L : 0L)).callback = new MainActivityCallback(this.activity, 11);
                // If showing the dialog or creating the draft throws, the exception is dropped.
                // The re-enable step below is still scheduled, so the record controls recover.
                try {
                    recorderDialog.dialog.show();
                    recorderDialog.createDraft();
                } catch (Exception _exc) {
                    // A failure to show the dialog is ignored
                }

                new Handler().postDelayed(new StartupTask(this.activity, 3), 500);

                break;
            case 3:
                this.activity.recordCard.setEnabled(true);
                this.activity.recordButton.setEnabled(true);
                break;
            default:
                this.activity.recordCard.setEnabled(true);
                this.activity.recordButton.setEnabled(true);
                break;
        }
    }

}
