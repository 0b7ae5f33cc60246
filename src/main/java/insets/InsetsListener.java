package insets;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Pads a screen's root view by the system bars, so content stays clear of the status and
 * navigation bars when drawn edge to edge. Mode 4 is MainActivity, 5 the received-reminder screen
 * and 6 SettingsActivity; all three pad the same way.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {

    public final int mode;

    public InsetsListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // systemBars covers the status, navigation and caption bars but not the keyboard.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Replaces any padding the view had, since all four sides are set from the current bars on
        // every call.
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        // Returned unconsumed, so child views still see the insets.
        return insets;
    }
}
