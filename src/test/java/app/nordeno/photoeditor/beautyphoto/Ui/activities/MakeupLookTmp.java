package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.nordeno.photoeditor.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MakeupLookTmp {
    static void run(int n) throws Exception {
        for (int i = 0; i < n; i++) { Thread.sleep(20); shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)); }
    }

    @Test
    public void look() throws Exception {
        Host.createProviders();
        // the host has no audio decoder: the sparkle sound plays as a silent clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AB_tech_MakUpActivity.class)
                .putExtra("SELECTED_IMAGES", new File("stubs/data/camera/portrait.jpg").getAbsolutePath());
        AB_tech_MakUpActivity a = Robolectric.buildActivity(AB_tech_MakUpActivity.class, intent).setup().get();
        run(60);
        Host.screenshot(a, new File("/tmp/mk/1-start.png"));
        a.tabLayout.getTabAt(2).select(); run(20);
        a.lipstickList.findViewHolderForAdapterPosition(4).itemView.performClick(); run(60);
        Host.screenshot(a, new File("/tmp/mk/2-lipstick.png"));
        a.tabLayout.getTabAt(4).select(); run(20);
        a.irisList.findViewHolderForAdapterPosition(1).itemView.performClick(); run(60);
        a.tabLayout.getTabAt(1).select(); run(20);
        a.filtersList.findViewHolderForAdapterPosition(2).itemView.performClick(); run(20);
        Host.screenshot(a, new File("/tmp/mk/3-iris-sepia.png"));
        long t = SystemClock.uptimeMillis();
        a.compareButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0)); run(5);
        Host.screenshot(a, new File("/tmp/mk/4-compare.png"));
        a.compareButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0)); run(5);
        a.onBackPressed(); run(5);
        Host.screenshot(a, new File("/tmp/mk/5-exit.png"));
        ShadowDialog.getLatestDialog().findViewById(com.beauty.beautycamera.selfiecamera.camera.R.id.ok_button).performClick(); run(10);
        System.out.println("finishing after OK: " + a.isFinishing() + " tabs " + a.tabLayout.getTabCount());
    }
}
