/*
 * Exercises home: the rotating banner pager, the drawer's privacy, rate and share entries, the
 * delayed rate dialog, the exit dialog, the permission dialog and the eraser entry. It also checks
 * how a MediaStore row becomes an ImageItem. startHome optionally grants the three permissions,
 * then runs home through its full setup and keeps the controller so a test can drive it to
 * destroy. Time-based behaviour is reached by idling the main looper for set durations, and
 * started intents are read back from the shadow activity instead of being launched.
 */
package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.amnix.skinsmoothness.ImageItem;
import com.amnix.skinsmoothness.MediaRepository;
import com.beauty.beautycamera.selfiecamera.camera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimerTask;

import app.nordeno.photoeditor.Host;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home (with privacy from its drawer and the eraser's entry) and the rules under it. */
@RunWith(RobolectricTestRunner.class)
public class HomeFlowTest {
    private AB_tech_HomeActivity home;
    /**
     * Kept so a test can pause, stop and destroy the same home instance.
     */
    private ActivityController<AB_tech_HomeActivity> controller;

    @Before
    public void startHost() {
        Host.createProviders();
    }

    @After
    public void stopBanners() {
        if (home != null) {
            home.bannerTimer.cancel();
        }
    }

    /**
     * Permissions are granted before setup because home is expected to check them while starting;
     * with granted false the test expects the permission dialog at once.
     */
    private AB_tech_HomeActivity startHome(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        controller = Robolectric.buildActivity(AB_tech_HomeActivity.class).setup();
        home = controller.get();
        return home;
    }

    /**
     * performIdentifierAction runs the drawer item's handler as a tap would, without opening the
     * drawer. The helper returns the intent that handler started, or null if it started none.
     */
    private Intent pickFromDrawer(int item) {
        home.navigationView.getMenu().performIdentifierAction(item, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void homeTurnsBannersRunsTheDrawerAndShowsRateAndExitDialogs() throws Exception {
        startHome(true);
        assertNull(ShadowDialog.getLatestDialog());
        // Three banner pages are expected.
        assertEquals(3, home.bannerPager.getAdapter().getCount());
        int first = home.bannerPager.getCurrentItem();
        // Waits up to 80 rounds of 100 ms for the banner to move. Sleeping lets the timer fire on
        // its own thread, and idle runs whatever it posted to the main thread.
        for (int i = 0; i < 80 && home.bannerPager.getCurrentItem() == first; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        assertNotEquals(first, home.bannerPager.getCurrentItem());

        Intent privacy = pickFromDrawer(R.id.privacy);
        AB_tech_privacy_policy policy = Robolectric.buildActivity(AB_tech_privacy_policy.class, privacy).setup().get();
        // The policy page must load a fixed URL in its WebView, read back through the shadow.
        assertEquals("https://privacy-policy.example/home", shadowOf((WebView) policy.findViewById(R.id.wvPrivacyPolicy)).getLastLoadedUrl());
        // Rate is expected to open the market details page for this package; the rating bar is
        // later checked against the same URI.
        Uri market = Uri.parse("market://details?id=" + home.getPackageName());
        assertEquals(market, pickFromDrawer(R.id.rate).getData());
        assertEquals(Intent.ACTION_CHOOSER, pickFromDrawer(R.id.share).getAction());

        // The rate dialog appears only after 30 seconds, and its close icon stays hidden for a
        // further 2 seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals(View.INVISIBLE, rate.findViewById(R.id.img_close).getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, rate.findViewById(R.id.img_close).getVisibility());
        // Tapping the rating bar opens the market page too; the dialog is then closed.
        rate.findViewById(R.id.rating_bar_basic).performClick();
        assertEquals(market, shadowOf(home).getNextStartedActivity().getData());
        rate.findViewById(R.id.img_close).performClick();

        // Back from home shows an exit dialog instead of finishing, and the dialog's later button
        // has a listener.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertTrue(exit.findViewById(R.id.later_button).hasOnClickListeners());
    }

    @Test
    public void withoutAnAppForTheLinkRateShowsAToastAndThePolicyStays() {
        startHome(true);
        // checkActivities(true) makes startActivity fail when no activity resolves the intent, so
        // rate starts nothing and the fallback toast shows; the leading space is part of the
        // expected text.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(pickFromDrawer(R.id.rate));
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());

        AB_tech_privacy_policy policy = Robolectric.buildActivity(AB_tech_privacy_policy.class).setup().get();
        WebView page = policy.findViewById(R.id.wvPrivacyPolicy);
        // The page's client is expected to claim a mail link (true), show a toast because no app
        // can take it, and leave the policy open.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:privacy@example.com"));
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
        assertFalse(policy.isFinishing());
    }

    @Test
    public void leavingHomeStopsItsBannerTimerAndItsRateDialog() {
        startHome(true);
        // Taking home to destroy must stop both the timer and the pending rate dialog. After 30 s
        // no dialog exists, and scheduling on the cancelled timer throws IllegalStateException.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(ShadowDialog.getLatestDialog());
        assertThrows(IllegalStateException.class, () -> home.bannerTimer.schedule(new TimerTask() {
            public void run() {
            }
        }, 1));
    }

    @Test
    public void missingPermissionsShowTheDialogWhoseButtonAsksForThem() {
        startHome(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first tap, still without permissions, only requests them and keeps the dialog open;
        // the requested list must equal home.requiredPermissions in order.
        dialog.findViewById(R.id.allow_all_button).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Arrays.asList(home.requiredPermissions), Arrays.asList(request.requestedPermissions));
        assertTrue(dialog.isShowing());
        // granted: the same button closes the dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(home.requiredPermissions);
        dialog.findViewById(R.id.allow_all_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theEraserEntryPicksAPictureAndHandsItToTheEraser() {
        startHome(true);
        ArrayList<View> entries = new ArrayList<>();
        // The eraser entry is found by its visible text, since the test uses no id for it.
        home.getWindow().getDecorView().findViewsWithText(entries, home.getString(R.string.home_eraser), View.FIND_VIEWS_WITH_TEXT);
        entries.get(0).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // Request 121 to the gallery marks the eraser route. A result carrying key must make home
        // start the eraser with that path in img.
        assertEquals(121, pick.requestCode);
        assertEquals(AB_tech_GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("key", "/pictures/a.jpg"));
        Intent eraser = shadowOf(home).getNextStartedActivity();
        assertEquals(AB_tech_EraserActivity.class.getName(), eraser.getComponent().getClassName());
        assertEquals("/pictures/a.jpg", eraser.getStringExtra("img"));
    }

    @Test
    public void aMediaStoreRowIsLoadedUnderItsFolder() {
        // One row given as path, bucket id, bucket name and date taken.
        Host.serveMediaStore(new Object[]{"/storage/emulated/0/DCIM/Camera/a.jpg", "77", "Camera", 1700000000000L});
        startHome(true);

        assertEquals(1, MediaRepository.galleryImages.size());
        ImageItem image = MediaRepository.galleryImages.get(0);
        assertEquals("/storage/emulated/0/DCIM/Camera/a.jpg", image.getPath());
        assertEquals("77", image.getBucketId());
        assertEquals("Camera", image.getBucketName());
        // The folder path is the image path with its file name removed.
        assertEquals("/storage/emulated/0/DCIM/Camera", image.getFolderPath());
        assertEquals(1700000000000L, image.getDateTaken());
    }
}
