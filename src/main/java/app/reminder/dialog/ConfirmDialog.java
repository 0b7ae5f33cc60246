package app.reminder.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.recorder.DialogButtonListener;
import app.recorder.DialogCancelListener;
import app.recorder.ResultCallback;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import obvevio.apps.remindme.R;

/**
 * A title, a message and one or two buttons. callback gets 0 for the first button, 1 for the
 * second and -1 when the dialog is cancelled. A null firstText leaves only the second button.
 */
public final class ConfirmDialog {

    public final Activity activity;
    public final String title;
    public final String message;
    public final String firstText;
    public final String secondText;
    public final boolean cancelable;
    public ResultCallback callback;
    public AlertDialog dialog;

    public ConfirmDialog(Activity activity, String title, String message, String firstText, String secondText, boolean cancelable) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.firstText = firstText;
        this.secondText = secondText;
        this.cancelable = cancelable;
    }

    /**
     * Builds the dialog on first use, so callback can be set after the constructor.
     */
    public final void show() {
        // Built once; later calls show the same dialog again.
        if (dialog == null) {
            // Inflated with no parent, since the dialog provides the window.
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_confirm, null);
            ((TextView) view.findViewById(R.id.confirmTitle)).setText(title);
            ((TextView) view.findViewById(R.id.confirmMessage)).setText(message);
            TextView firstButton = view.findViewById(R.id.confirmFirstButton);
            // A null firstText hides the first button and attaches no listener, so 0 is never
            // delivered.
            if (firstText == null) {
                firstButton.setVisibility(View.GONE);
            } else {
                firstButton.setText(firstText);
                firstButton.setOnClickListener(new DialogButtonListener(this, 0));
            }
            TextView secondButton = view.findViewById(R.id.confirmSecondButton);
            // The second button is always shown and always delivers 1.
            secondButton.setText(secondText);
            secondButton.setOnClickListener(new DialogButtonListener(this, 1));
            // With cancelable false, back and outside taps do not dismiss, so -1 does not come
            // from them.
            dialog = new MaterialAlertDialogBuilder(activity)
                    .setView(view)
                    .setCancelable(cancelable)
                    .setOnCancelListener(new DialogCancelListener(this))
                    .create();
        }
        dialog.show();
    }
}
