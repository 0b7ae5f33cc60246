/*
 * Handles the two buttons of a ConfirmDialog: each dismisses the dialog and then reports 0 for
 * kind 0, or 1 for any other kind, to the dialog's callback.
 */
package app.recorder;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.reminder.dialog.ConfirmDialog;

public final class DialogButtonListener implements View.OnClickListener {

    public final int kind;

    public final ConfirmDialog holder;

    public DialogButtonListener(ConfirmDialog confirmDialog, int kind) {
        this.kind = kind;
        this.holder = confirmDialog;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        ConfirmDialog confirmDialog = this.holder;
        switch (kind) {
            case 0:
                // Any exception from the cast or dismiss is swallowed, so the choice still reaches
                // the callback.
                try {
                    ((AlertDialog) confirmDialog.dialog).dismiss();
                } catch (Exception e) {
                }
                ((ResultCallback) confirmDialog.callback).onChoice(0);
                return;
            default:
                try {
                    ((AlertDialog) confirmDialog.dialog).dismiss();
                } catch (Exception e2) {
                }
                ((ResultCallback) confirmDialog.callback).onChoice(1);
                return;
        }
    }
}
