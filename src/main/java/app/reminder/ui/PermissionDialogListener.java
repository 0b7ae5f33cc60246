/*
 * Handles the buttons of the permission-denied ConfirmDialog. Choice -1 finishes the activity.
 * Choice 0 shows the same dialog again and opens this app's system details page. Choice 1 retries
 * the blocked step: scheduling in mode 0, and recording in mode 1 and any other mode.
 */
package app.reminder.ui;

import android.content.Intent;
import android.net.Uri;

import app.recorder.ResultCallback;
import app.reminder.dialog.ConfirmDialog;

import obvevio.apps.remindme.MainActivity;

public final class PermissionDialogListener implements ResultCallback {

    /**
     * MainActivityCallback builds this with mode 0 for notifications, 1 for audio and 2 for
     * storage. Mode 2 has no case of its own and uses the default branch.
     */
    public final int mode;

    public final MainActivity activity;
    public final ConfirmDialog dialog;

    public PermissionDialogListener(final MainActivity activity, final ConfirmDialog dialog, final int order) {
        this.mode = order;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onChoice(int item) {
        switch (this.mode) {
            case 0:
                if (item == -1)
                    this.activity.finish();
                else
                if (item == 0) {
                    // The dialog is shown again before the settings page starts, so it is still on
                    // screen when the user comes back and can retry with choice 1.
                    this.dialog.show();

                    final Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // FLAG_ACTIVITY_NEW_TASK starts the settings page as a separate task rather
                    // than inside the activity's own back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    final Uri uri = Uri.fromParts("package", this.activity.getPackageName(), null);
                    intent.setData(uri);
                    this.activity.startActivity(intent);
                }
                else
                if (item == 1)
                    this.activity.checkPermissionsAndSchedule();
                break;
            case 1:
                if (item == -1)
                    this.activity.finish();
                else
                if (item == 0) {
                    this.dialog.show();

                    final Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    final Uri uri = Uri.fromParts("package", this.activity.getPackageName(), null);
                    intent.setData(uri);
                    this.activity.startActivity(intent);
                }
                else
                if (item == 1)
                    this.activity.startRecording();
                break;
            // Identical to mode 1: after the settings page, only choice 1 retries, and it calls
            // startRecording.
            default:
                if (item == -1)
                    this.activity.finish();
                else if (item == 0) {
                    this.dialog.show();

                    final Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    final Uri uri = Uri.fromParts("package", this.activity.getPackageName(), null);
                    intent.setData(uri);
                    this.activity.startActivity(intent);
                }
                else if (item ==1)
                    this.activity.startRecording();
                break;
        }
    }

}
