/*
 * Click handler for the main screen's buttons, with the action chosen by the mode fixed at
 * construction. Modes 0 and 1 and the default select list tabs 1, 2 and 0. Modes 2 and 3 start
 * recording, mode 4 opens settings, mode 5 starts the purchase, and mode 6 opens a share chooser.
 */
package app.reminder.ui;

import android.content.Intent;
import android.view.View;

import app.reminder.ads.AdsManager;

import obvevio.apps.remindme.MainActivity;
import obvevio.apps.remindme.R;
import obvevio.apps.remindme.SettingsActivity;

public final class MenuClickListener implements View.OnClickListener {

    public final int mode;

    public final MainActivity activity;

    public MenuClickListener(final MainActivity activity, final int mode) {
        this.mode = mode;

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0:
                // refreshList runs only when the tab actually changes. Tapping the tab that is
                // already selected does not reload the list.
                if (this.activity.selectedTab != 1) {
                    this.activity.selectedTab = 1;
                    this.activity.refreshList();
                }
                break;
            case 1:
                if (this.activity.selectedTab != 2) {
                    this.activity.selectedTab = 2;
                    this.activity.refreshList();
                }
                break;
            case 2:
                this.activity.startRecording();
                break;
            case 3:
                this.activity.startRecording();
                break;
            case 4:
                this.activity.startActivity(new Intent(this.activity, SettingsActivity.class));
                break;
            case 5:
                AdsManager.getInstance(this.activity.getApplicationContext()).purchase(this.activity);
                break;
            // Sends plain text with a subject and a body taken from string resources.
            // createChooser makes the system show the app picker every time.
            case 6:
                final Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_SUBJECT, this.activity.getString(R.string.share_subject));
                share.putExtra(Intent.EXTRA_TEXT, this.activity.getString(R.string.share_title));
                share.setType("text/plain");
                this.activity.startActivity(Intent.createChooser(share, this.activity.getString(R.string.share_menu)));
                break;
            // Any mode not listed, including 7 and above, selects tab 0 in the same way.
            default:
                if (this.activity.selectedTab != 0) {
                    this.activity.selectedTab = 0;
                    this.activity.refreshList();
                }
                break;
        }

    }
}
