package app.reminder.ui;

import android.content.DialogInterface;

// SettingsActivity dialog cancel listener that does nothing.
public final class SilentCancelListener implements DialogInterface.OnCancelListener {

    public SilentCancelListener() {
    }

    /**
     * Cancelling this dialog needs no cleanup: no preview is running and no row has to be
     * refreshed.
     */
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }
}
