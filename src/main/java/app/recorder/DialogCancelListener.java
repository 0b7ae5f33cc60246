/*
 * Reports -1 to a ConfirmDialog's callback when the dialog is cancelled, apart from the 0 and 1
 * its buttons send.
 */
package app.recorder;

import android.content.DialogInterface;

import app.reminder.dialog.ConfirmDialog;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final ConfirmDialog holder;

    public DialogCancelListener(ConfirmDialog confirmDialog) {
        this.holder = confirmDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        ((ResultCallback) this.holder.callback).onChoice(-1);
    }
}
