package app.reminder.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import app.reminder.notify.NotificationHelper;

import obvevio.apps.remindme.MainActivity;
import obvevio.apps.remindme.SettingsActivity;

// SettingsActivity dialog listener. Kind 2 confirms the theme choice: it stores
// "app_theme", applies the matching night mode and restarts MainActivity in a
// new task. Every other kind only records the tapped index on the activity.
public final class ThemeChoiceListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final SettingsActivity activity;

    public ThemeChoiceListener(SettingsActivity activity, int methodCode) {
        this.kind = methodCode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        SettingsActivity activity = this.activity;
        switch (kind) {
            case 0:
                // Kinds other than 2 only remember the tapped row; nothing is saved until kind 2
                // confirms.
                activity.itemCount = which;
                return;
            case 1:
                activity.itemCount = which;
                return;
            case 2: {
                Context applicationContext = activity.getApplicationContext();
                int theme = activity.itemCount;
                // Only indexes 0 to 2 are saved; anything else leaves the stored theme as it was.
                if (theme >= 0 && theme < 3) {
                    // commit() writes synchronously, so the value is on disk before the activity
                    // stack is torn down below.
                    SharedPreferences.Editor editor = applicationContext.getSharedPreferences("settings", 0).edit();
                    editor.putInt("app_theme", theme);
                    editor.commit();
                }
                // theme choice -> night mode passed to AppCompatDelegate.setDefaultNightMode
                long mode = NotificationHelper.themeIndexes[activity.itemCount];
                if (mode == 0L) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                } else if (mode == 1L) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                } else if (mode == 2L) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                }
                Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
                // A new task that is cleared first, so MainActivity starts fresh in the new
                // theme and nothing older is left behind it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                // Also finishes the activities below this one in the task.
                activity.finishAffinity();
                return;
            }
            case 3:
                activity.itemCount = which;
                return;
            case 4:
                activity.itemCount = which;
                return;
            case 5:
                activity.itemCount = which;
                return;
            default:
                activity.itemCount = which;
                return;
        }
    }
}
