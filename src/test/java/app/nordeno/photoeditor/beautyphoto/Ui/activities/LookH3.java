package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.amnix.skinsmoothness.AdConsentChecker;
import com.beauty.beautycamera.selfiecamera.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import app.nordeno.photoeditor.Host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** throwaway: screenshots of issue-3 screens */
@RunWith(RobolectricTestRunner.class)
public class LookH3 {
    static void shot(Activity a, String n) throws Exception {
        android.view.View d = a.getWindow().getDecorView();
        int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
        d.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, w, h);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(b);
        c.drawColor(android.graphics.Color.WHITE);
        d.draw(c);
        for (android.app.Dialog g : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (g.isShowing()) {
                View v = g.getWindow().getDecorView();
                v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                c.save(); c.translate(0, (h - v.getMeasuredHeight()) / 2f); v.draw(c); c.restore();
            }
        }
        new File("/tmp/h3shots").mkdirs();
        try (java.io.FileOutputStream o = new java.io.FileOutputStream("/tmp/h3shots/" + n + ".png")) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
    }

    @Test
    public void look() throws Exception {
        Host.createProviders();
        AdConsentChecker p = new AdConsentChecker(RuntimeEnvironment.getApplication());
        shot(Robolectric.buildActivity(Tearm_Condition_Activity.class).setup().get(), "terms");
        shot(Robolectric.buildActivity(Permission_Activity.class).setup().get(), "gate");
        p.setStayTxt1("We have moved"); p.setStayTxt2("Get the new version of the app"); p.setDownloadAndUpdateText("Download and update"); p.setNewLink("https://example.com");
        shot(Robolectric.buildActivity(Stay_Activity.class).setup().get(), "stay");
        AB_tech_HomeActivity h = Robolectric.buildActivity(AB_tech_HomeActivity.class).setup().get();
        shot(h, "home_nopermission");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        h.permissionDialog.findViewById(R.id.allow_all_button).performClick();
        Thread.sleep(3500);
        shadowOf(getMainLooper()).idle();
        Thread.sleep(3200);
        shadowOf(getMainLooper()).idle();
        shot(h, "home");
        h.drawerLayout.openDrawer(8388611);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        shot(h, "drawer");
        h.drawerLayout.closeDrawers();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(32));
        shot(h, "rate");
        h.findViewById(R.id.img_close);
        h.onBackPressed();
        shot(h, "exit");
        shot(Robolectric.buildActivity(AB_tech_privacy_policy.class).setup().get(), "privacy");
        h.bannerTimer.cancel();
    }
}
