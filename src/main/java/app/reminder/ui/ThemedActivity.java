/*
 * Base activity that reads the stored theme choice and sets AppCompat's app-wide night mode before
 * the normal activity creation runs.
 */
package app.reminder.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.reminder.notify.NotificationHelper;

public abstract class ThemedActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // An index that has never been saved defaults to 2. That value is a position in
        // NotificationHelper.themeIndexes, not a night-mode value.
        final int idx = getSharedPreferences("settings", MODE_PRIVATE).getInt("app_theme", 2);
        // An index outside the array throws here. A themeId other than 0, 1 or 2 leaves the
        // current night mode unchanged.
        final long themeId = NotificationHelper.themeIndexes[idx];

        // Apply the saved theme choice before the activity is created
        if (themeId == 0L)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        else if (themeId == 1L)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else if (themeId == 2L)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

        super.onCreate(savedInstanceState);
    }
}
