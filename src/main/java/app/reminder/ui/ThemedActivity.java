package app.reminder.ui;

import android.os.Bundle;

import app.reminder.notify.NotificationHelper;

import l.t_2;

/**
 * Activity base that applies the saved theme before creation; subclasses must call super.onCreate
 * so the theme is set first.
 */
public abstract class ThemedActivity extends g.h {

    public ThemedActivity() {
        super();

        ((t_2) s.r).e("androidx:appcompat", new g.f_2(this));

        h(new g.g_2(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Index defaults to 2 when no theme was ever saved; an index outside themeIndexes throws.
        final int idx = getSharedPreferences("settings", MODE_PRIVATE).getInt("app_theme", 2);
        final long themeId = NotificationHelper.themeIndexes[idx];

        // Apply the saved theme choice before the activity is created
        if (themeId == 0L)
            g.n_2.k(1);
        else if (themeId == 1L)
            g.n_2.k(2);
        else if (themeId == 2L)
            g.n_2.k(-1);

        // Runs after the night mode is set so the first layout inflation already uses it.
        super.onCreate(savedInstanceState);
    }
}
