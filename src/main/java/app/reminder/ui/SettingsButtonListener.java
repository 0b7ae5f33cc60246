/*
 * Handles the three SettingsActivity buttons: one closes the screen, and the other two open a web
 * page through a VIEW intent that the system hands to a matching app.
 */
package app.reminder.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import obvevio.apps.remindme.SettingsActivity;

// SettingsActivity button listener, chosen by kind: 0 closes the screen,
// 1 opens the website, any other kind opens the contact page.
public final class SettingsButtonListener implements View.OnClickListener {

    /**
     * Value 0 closes the screen and 1 opens the site; every other value opens the contact page.
     */
    public final int kind;
    public final SettingsActivity activity;

    public SettingsButtonListener(SettingsActivity settingsActivity, int methodCode) {
        this.kind = methodCode;
        this.activity = settingsActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                // If no installed app can handle the VIEW intent, startActivity throws
                // ActivityNotFoundException.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://developer.example"));
                this.activity.startActivity(intent);
                return;
            default:
                Intent intent2 = new Intent("android.intent.action.VIEW");
                intent2.setData(Uri.parse("https://developer.example/contact/"));
                this.activity.startActivity(intent2);
                return;
        }
    }
}
