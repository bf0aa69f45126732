package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amnix.skinsmoothness.ImageItem;
import com.amnix.skinsmoothness.MediaRepository;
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
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import app.nordeno.photoeditor.Host;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 edit from the in-app gallery and J8 from the camera, both from home, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class GalleryFlowTest {
    private AB_tech_HomeActivity home;

    @Before
    public void startHost() {
        Host.createProviders();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        if (home != null) {
            home.bannerTimer.cancel();
        }
        System.clearProperty(CameraPreviewActivity.PICTURE_SETTING);
    }

    static File writePicture(File folder, String name, int color) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Runs the main looper (and real background threads) until the condition holds. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Home opens its result screen; returns the started intent after checking its request code and class. */
    private Intent tap(int button, int requestCode, Class<?> screen) {
        home.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        shadowOf(home).clearNextStartedActivities();
        return started.intent;
    }

    private void assertEditorOpensOn(String path) {
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(AB_tech_MakUpActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(path, editor.getStringExtra("SELECTED_IMAGES"));
    }

    @Test
    public void editPicksAPhotoOnAFolderPageAndHomeOpensTheEditorOnIt() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        final MatrixCursor rows = new MatrixCursor(new String[]{"_data", "bucket_id", "bucket_display_name", "datetaken"});
        rows.addRow(new Object[]{writePicture(new File(dcim, "Camera"), "a.jpg", 0xFFE53935).getPath(), "1", "Camera", 3L});
        rows.addRow(new Object[]{writePicture(new File(dcim, "Shots"), "b.jpg", 0xFF1E88E5).getPath(), "2", "Shots", 2L});
        // the device's media store, as the host serves it
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return rows; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        home = Robolectric.buildActivity(AB_tech_HomeActivity.class).setup().get();
        Intent pick = tap(R.id.btnEdit, 100, AB_tech_GalleryActivity.class);

        final AB_tech_GalleryActivity gallery = Robolectric.buildActivity(AB_tech_GalleryActivity.class, pick).setup().get();
        waitFor(() -> gallery.imagePager.getAdapter() != null);
        assertEquals(2, gallery.tabLayout.getTabCount());
        assertEquals("Shots", ((TextView) gallery.tabLayout.getTabAt(1).getCustomView().findViewById(R.id.folder_name)).getText().toString());
        gallery.tabLayout.getTabAt(1).select();
        assertEquals(1, gallery.imagePager.getCurrentItem());
        waitFor(() -> gallery.imagePager.getChildCount() == 2);
        final RecyclerView grid = (RecyclerView) gallery.getSupportFragmentManager().getFragments().get(1).getView();
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.grid_image).performClick();

        assertTrue(gallery.isFinishing());
        String chosen = new File(dcim, "Shots/b.jpg").getPath();
        assertEquals(chosen, shadowOf(gallery).getResultIntent().getStringExtra("key"));
        shadowOf(home).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertEditorOpensOn(chosen);
    }

    @Test
    public void theCameraShutterTakesThePictureWithItsLandmarksAndHomeOpensTheEditorOnIt() throws Exception {
        File sample = writePicture(Files.createTempDirectory("camera").toFile(), "face.jpg", 0xFFFFCC80);
        Files.write(new File(sample.getPath() + ".landmarks").toPath(), "10 20\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty(CameraPreviewActivity.PICTURE_SETTING, sample.getPath());
        home = Robolectric.buildActivity(AB_tech_HomeActivity.class).setup().get();
        Intent camera = tap(R.id.btnCamera, 1001, CameraPreviewActivity.class);

        CameraPreviewActivity preview = Robolectric.buildActivity(CameraPreviewActivity.class, camera).setup().get();
        preview.findViewById(R.id.shutter).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        String path = shadowOf(preview).getResultIntent().getStringExtra("path");
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), new File(path).getParentFile());
        assertTrue(Arrays.equals(Files.readAllBytes(sample.toPath()), Files.readAllBytes(new File(path).toPath())));
        assertEquals("10 20\n", new String(Files.readAllBytes(new File(path + ".landmarks").toPath()), StandardCharsets.UTF_8));

        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertEditorOpensOn(path);
    }

    @Test
    public void aCameraResultWithoutAPathLeavesHomeWhereItIs() {
        home = Robolectric.buildActivity(AB_tech_HomeActivity.class).setup().get();
        Intent camera = tap(R.id.btnCamera, 1001, CameraPreviewActivity.class);
        shadowOf(home).receiveResult(camera, Activity.RESULT_CANCELED, null);
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void imagesAreGroupedByBucketInTheOrderTheyComeAndNoImagesGiveNoPages() throws Exception {
        ImageItem a1 = new ImageItem("/p/a1.jpg", "1", "Camera", "/p", 5L);
        ImageItem b1 = new ImageItem("/q/b1.jpg", "2", "Shots", "/q", 4L);
        ImageItem a2 = new ImageItem("/p/a2.jpg", "1", "Camera", "/p", 3L);
        ImageItem c1 = new ImageItem("/r/c1.jpg", "3", "Camera", "/r", 2L);
        AB_tech_GalleryActivity gallery = new AB_tech_GalleryActivity();
        gallery.images.addAll(Arrays.asList(a1, b1, a2, c1));
        gallery.new FolderLoadTask().doInBackground();
        assertEquals(3, gallery.folders.size());
        assertEquals(Arrays.asList(a1, a2), gallery.folders.get(0).getImages());
        assertEquals("/p/a1.jpg", gallery.folders.get(0).getCoverPath());
        assertEquals(Arrays.asList(b1), gallery.folders.get(1).getImages());
        assertEquals(Arrays.asList(c1), gallery.folders.get(2).getImages());

        MediaRepository.galleryImages.clear();
        final AB_tech_GalleryActivity empty = Robolectric.buildActivity(AB_tech_GalleryActivity.class).setup().get();
        waitFor(() -> empty.imagePager.getAdapter() != null);
        assertEquals(0, empty.imagePager.getAdapter().getCount());
        assertEquals(0, empty.tabLayout.getTabCount());
    }
}
