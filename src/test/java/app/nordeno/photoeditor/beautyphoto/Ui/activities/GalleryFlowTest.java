/*
 * Tests the two ways home reaches the makeup editor, picking a photo in the in-app gallery and
 * taking one with the camera preview, plus the gallery's grouping of images into folders. Home
 * starts each child screen for a result. The test catches that intent, builds the child screen
 * from it, takes the result the child set and hands it back to home with receiveResult, then
 * checks home's next started activity. CreationFlowTest also uses the static helpers
 * hostWithPermissions, writePicture and waitFor, so any change to them affects both classes.
 */
package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amnix.skinsmoothness.ImageItem;
import com.beauty.beautycamera.selfiecamera.camera.R;
import com.martin.ads.omoshiroilib.ui.CameraPreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.nordeno.photoeditor.Host;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit from the in-app gallery and from the camera, both from home, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class GalleryFlowTest {
    private AB_tech_HomeActivity home;

    @Before
    public void startHost() {
        hostWithPermissions();
    }

    /**
     * Grants the camera and both storage permissions up front so home does not stop at its
     * permission dialog.
     */
    static void hostWithPermissions() {
        Host.createProviders();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        if (home != null) {
            home.bannerTimer.cancel();
        }
    }

    // nothing decodes these pictures
    static File writePicture(File folder, String name) throws IOException {
        // Each file holds its own name in UTF-8, which gives files distinct contents without image
        // data; the folders are made first.
        folder.mkdirs();
        return Files.write(new File(folder, name).toPath(), name.getBytes(StandardCharsets.UTF_8)).toFile();
    }

    /**
     * Polls up to 100 rounds, each sleeping 20 ms for background threads and then advancing the
     * main looper by 100 ms. The final assert fails the test if the condition still does not hold,
     * so a timeout shows up as a failed assertion rather than a hang.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Clicks a home button and checks the request code and target class of the started intent.
     * Clearing the queue afterwards stops later getNextStartedActivity calls from returning this
     * launch instead of the editor.
     */
    private Intent tap(int button, int requestCode, Class<?> screen) {
        home.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        shadowOf(home).clearNextStartedActivities();
        return started.intent;
    }

    /**
     * The editor must be started with the picked file's path in SELECTED_IMAGES.
     */
    private void assertEditorOpensOn(String path) {
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(AB_tech_MakUpActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(path, editor.getStringExtra("SELECTED_IMAGES"));
    }

    @Test
    public void editPicksAPhotoOnAFolderPageAndHomeOpensTheEditorOnIt() throws Exception {
        // Two MediaStore rows, each given as path, bucket id, bucket name and date, fall in
        // different buckets and are expected as two folder tabs in that order.
        Host.serveMediaStore(new Object[]{"/sdcard/DCIM/Camera/a.jpg", "1", "Camera", 3L},
                new Object[]{"/sdcard/Shots/b.jpg", "2", "Shots", 2L});
        home = Robolectric.buildActivity(AB_tech_HomeActivity.class).setup().get();
        Intent pick = tap(R.id.btnEdit, 100, AB_tech_GalleryActivity.class);

        AB_tech_GalleryActivity gallery = Robolectric.buildActivity(AB_tech_GalleryActivity.class, pick).setup().get();
        // The gallery's pager gets its adapter only once folders have loaded in the background, so
        // the test waits for it.
        waitFor(() -> gallery.imagePager.getAdapter() != null);
        assertEquals(2, gallery.tabLayout.getTabCount());
        assertEquals("Shots", ((TextView) gallery.tabLayout.getTabAt(1).getCustomView().findViewById(R.id.folder_name)).getText().toString());
        gallery.tabLayout.getTabAt(1).select();
        // The second fragment's root view is the grid for the Shots folder.
        RecyclerView grid = (RecyclerView) gallery.getSupportFragmentManager().getFragments().get(1).getView();
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.grid_image).performClick();

        // The gallery returns the chosen path under the key extra, and home receives it on request
        // 100.
        assertEquals("/sdcard/Shots/b.jpg", shadowOf(gallery).getResultIntent().getStringExtra("key"));
        shadowOf(home).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertEditorOpensOn("/sdcard/Shots/b.jpg");
    }

    @Test
    public void cameraShutterReturnsAPictureAndHomeOpensTheEditorOnIt() throws Exception {
        home = Robolectric.buildActivity(AB_tech_HomeActivity.class).setup().get();
        Intent camera = tap(R.id.btnCamera, 1001, CameraPreviewActivity.class);
        // a result without a path leaves home where it is
        shadowOf(home).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // Neither a cancel nor an OK without a path extra may start the editor.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(home).getNextStartedActivity());

        CameraPreviewActivity preview = Robolectric.buildActivity(CameraPreviewActivity.class, camera).setup().get();
        // The shutter sets a result whose path extra names the taken picture; the file itself is
        // not checked.
        preview.findViewById(R.id.shutter).performClick();
        String path = shadowOf(preview).getResultIntent().getStringExtra("path");
        shadowOf(home).receiveResult(camera, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEditorOpensOn(path);

        // before Android 6 the camera goes out as request 105; its picture opens the editor too
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is lowered only around the tap and restored in finally, so the rest of the run
        // sees the real level even if the tap's assertions fail.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            camera = tap(R.id.btnCamera, 105, CameraPreviewActivity.class);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The earlier preview's result is reused, since only the request code differs.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertEditorOpensOn(path);
    }

    @Test
    public void imagesAreGroupedByBucketInTheOrderTheyCome() {
        // Each image is given as path, bucket id, bucket name, folder path and date. c1 is named
        // Camera but has id 3, so the expected grouping is by id, not by name.
        ImageItem a1 = new ImageItem("/p/a1.jpg", "1", "Camera", "/p", 5L);
        ImageItem b1 = new ImageItem("/q/b1.jpg", "2", "Shots", "/q", 4L);
        ImageItem a2 = new ImageItem("/p/a2.jpg", "1", "Camera", "/p", 3L);
        ImageItem c1 = new ImageItem("/r/c1.jpg", "3", "Camera", "/r", 2L);
        AB_tech_GalleryActivity gallery = new AB_tech_GalleryActivity();
        gallery.images.addAll(Arrays.asList(a1, b1, a2, c1));
        // doInBackground is called directly on the test thread, with no activity lifecycle, so
        // only the grouping is tested.
        gallery.new FolderLoadTask().doInBackground();
        assertEquals(3, gallery.folders.size());
        // Bucket 1 comes first because a1 comes first in the input. Its cover is its first image,
        // a1, even though a2 joins it after b1.
        assertEquals(Arrays.asList(a1, a2), gallery.folders.get(0).getImages());
        assertEquals("/p/a1.jpg", gallery.folders.get(0).getCoverPath());
        assertEquals(Arrays.asList(b1), gallery.folders.get(1).getImages());
        assertEquals(Arrays.asList(c1), gallery.folders.get(2).getImages());
    }
}
