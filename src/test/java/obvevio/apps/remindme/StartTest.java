/*
 * Launches the app the way a launcher does and checks its first screen under Robolectric. The
 * launcher intent is resolved through the package manager, which must find exactly one activity;
 * that class is built with the same intent, and the test waits until the list's progress indicator
 * is gone. It then checks that the scheduled tab is selected with its empty-state text, draws the
 * whole window into a bitmap and writes it as a PNG.
 */
package obvevio.apps.remindme;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the activity that the manifest's launcher intent resolves to, as a launcher
 * would, checks that it shows the scheduled tab with its empty state, and saves a PNG of the screen
 * to target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Before
    public void setUp() {
        // Clears singletons left by other tests so the launch starts from a fresh application.
        TestSupport.reset();
    }

    @Test
    public void launcherIntentOpensScheduledTabAndSavesScreenshot() throws Exception {
        // Restricting to this package keeps other installed launchers out of the query.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        // Makes the intent explicit, naming the resolved activity as a launcher's intent would.
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // The cast fails if the manifest's launcher activity is anything but MainActivity.
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // The list loads on a worker thread; waitUntil runs the main looper for up to five seconds
        // until loading ends.
        TestSupport.waitUntil(() -> activity.progressIndicator.getVisibility() == View.GONE);

        assertEquals(0, activity.selectedTab);
        assertEquals(View.VISIBLE, activity.emptyScheduleLayout.getVisibility());
        assertEquals(activity.getString(R.string.no_scheduled_reminders), activity.emptyStateText.getText().toString());

        View root = activity.getWindow().getDecorView();
        // 720 by 1280 pixels is the configured 360 by 640 dp at xhdpi's factor of 2.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/main.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
