package app.nordeno.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the app as the launcher does: the manifest's launcher entry (the first, or the one whose
 * class name ends with -Dstart.activity), after the providers; runs it for -Dstart.seconds (3) and
 * writes a PNG of the screen it shows to -Dstart.png (target/screens/start.png).
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Providers are created first, so they exist before any activity of the app starts.
        Host.createProviders();
        String wanted = System.getProperty("start.activity", "");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first launcher entry is the default. With no entry at all, get(0) throws.
        String name = entries.get(0).activityInfo.name;
        // The last entry whose class name ends with the wanted suffix wins. An empty suffix keeps
        // the first.
        for (ResolveInfo entry : entries) {
            if (!wanted.isEmpty() && entry.activityInfo.name.endsWith(wanted)) {
                name = entry.activityInfo.name;
            }
        }
        Intent launch = new Intent(main).setClassName(RuntimeEnvironment.getApplication(), name);
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
        // Advances the main looper's clock, running work posted with delays up to that long. A
        // non-numeric value throws.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(System.getProperty("start.seconds", "3"))));
        File png = Host.screenshot(activity, new File(System.getProperty("start.png", "target/screens/start.png")));
        System.out.println("activity: " + name);
        // Peeks without consuming, so this reports only an activity the started screen launched
        // itself.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("it started: " + next.getComponent());
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
