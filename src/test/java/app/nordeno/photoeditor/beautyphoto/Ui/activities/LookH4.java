package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.content.Intent;
import android.os.Environment;

import com.amnix.skinsmoothness.ImageItem;
import com.amnix.skinsmoothness.ImageManager;
import com.amnix.skinsmoothness.MediaRepository;
import com.martin.ads.omoshiroilib.ui.CameraPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import app.nordeno.photoeditor.Host;
import app.nordeno.photoeditor.status.AB_tech_CreationSlidingActivity;

import static android.os.Looper.getMainLooper;
import static app.nordeno.photoeditor.beautyphoto.Ui.activities.GalleryFlowTest.writePicture;
import static org.robolectric.Shadows.shadowOf;

/** Throwaway: screenshots of area 4's screens. */
@RunWith(RobolectricTestRunner.class)
public class LookH4 {
    static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(30);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void look() throws Exception {
        Host.createProviders();
        System.out.println("DIRS " + Environment.getExternalStorageDirectory() + " | " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + " | " + java.util.Arrays.toString(RuntimeEnvironment.getApplication().getExternalFilesDirs(null)));
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        MediaRepository.galleryImages.clear();
        MediaRepository.galleryImages.add(new ImageItem(writePicture(new File(dcim, "Camera"), "a.jpg", 0xFFE53935).getPath(), "1", "Camera", dcim + "/Camera", 3));
        MediaRepository.galleryImages.add(new ImageItem(writePicture(new File(dcim, "Shots"), "b.jpg", 0xFF1E88E5).getPath(), "2", "Shots", dcim + "/Shots", 2));
        MediaRepository.galleryImages.add(new ImageItem(writePicture(new File(dcim, "Camera"), "c.jpg", 0xFF43A047).getPath(), "1", "Camera", dcim + "/Camera", 1));
        AB_tech_GalleryActivity gallery = Robolectric.buildActivity(AB_tech_GalleryActivity.class).setup().get();
        settle();
        Host.screenshot(gallery, new File("/tmp/h4shots/gallery.png"));

        File folder = ImageManager.getInstance().getOutputDirectory(RuntimeEnvironment.getApplication());
        writePicture(folder, "IMG_1.jpg", 0xFFFFB300);
        writePicture(folder, "IMG_2.jpg", 0xFF8E24AA);
        AB_tech_CreationActivity creations = Robolectric.buildActivity(AB_tech_CreationActivity.class).setup().get();
        settle();
        Host.screenshot(creations, new File("/tmp/h4shots/creations.png"));
        AB_tech_CreationSlidingActivity viewer = Robolectric.buildActivity(AB_tech_CreationSlidingActivity.class, new Intent().putExtra("position", 1)).setup().get();
        settle();
        Host.screenshot(viewer, new File("/tmp/h4shots/viewer.png"));
        AB_tech_ShareActivity share = Robolectric.buildActivity(AB_tech_ShareActivity.class, new Intent().putExtra("url", MediaRepository.creationPaths.get(0))).setup().get();
        settle();
        Host.screenshot(share, new File("/tmp/h4shots/share.png"));
        AB_tech_ShareActivity none = Robolectric.buildActivity(AB_tech_ShareActivity.class, new Intent()).setup().get();
        Host.screenshot(none, new File("/tmp/h4shots/share-null.png"));
        CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        Host.screenshot(camera, new File("/tmp/h4shots/camera.png"));
    }
}
