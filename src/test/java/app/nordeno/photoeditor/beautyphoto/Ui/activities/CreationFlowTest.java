package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.amnix.skinsmoothness.ImageManager;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import app.nordeno.photoeditor.Host;
import app.nordeno.photoeditor.status.AB_tech_CreationSlidingActivity;

import static app.nordeno.photoeditor.beautyphoto.Ui.activities.GalleryFlowTest.waitFor;
import static app.nordeno.photoeditor.beautyphoto.Ui.activities.GalleryFlowTest.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11 my creations from home with its viewer, J10 the share screen, and the rules of deleting. */
@RunWith(RobolectricTestRunner.class)
public class CreationFlowTest {
    private AB_tech_HomeActivity home;
    private File[] saved;

    @Before
    public void saveThreeCreations() throws Exception {
        // a new app process has no FileProvider roots cached; the test sandbox keeps the last test's
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Host.createProviders();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a device's public folders sit in its external storage, which the FileProvider shares
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File folder = ImageManager.getInstance().getOutputDirectory(RuntimeEnvironment.getApplication());
        saved = new File[]{writePicture(folder, "IMG_3.jpg", 0xFFE53935), writePicture(folder, "IMG_2.jpg", 0xFF43A047),
                writePicture(folder, "IMG_1.jpg", 0xFF1E88E5)};
        for (int i = 0; i < saved.length; i++) {
            saved[i].setLastModified(1_700_000_000_000L - i * 60_000L);
        }
        new File(folder, "notes.txt").createNewFile();
    }

    @After
    public void stop() {
        if (home != null) {
            home.bannerTimer.cancel();
        }
    }

    private static String path(File file) {
        return file.getAbsolutePath();
    }

    private AB_tech_CreationSlidingActivity openViewer(int position) {
        Intent intent = new Intent().putExtra("position", position);
        return Robolectric.buildActivity(AB_tech_CreationSlidingActivity.class, intent).setup().get();
    }

    private static void delete(final AB_tech_CreationSlidingActivity viewer, final int sizeAfter) throws Exception {
        viewer.findViewById(R.id.lout_delete).performClick();
        waitFor(() -> MediaRepository.creationPaths.size() == sizeAfter);
    }

    @Test
    public void myDocsListsTheCreationsAndTheViewerSharesAndDeletesOne() throws Exception {
        home = Robolectric.buildActivity(AB_tech_HomeActivity.class).setup().get();
        home.findViewById(R.id.btnMyDocs).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(AB_tech_CreationActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<AB_tech_CreationActivity> controller = Robolectric.buildActivity(AB_tech_CreationActivity.class, open).setup();
        final RecyclerView grid = controller.get().grid;
        assertEquals(Arrays.asList(path(saved[0]), path(saved[1]), path(saved[2])), MediaRepository.creationPaths);
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.grid_image).performClick();
        Intent slide = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(1, slide.getIntExtra("position", -1));

        controller.pause();
        AB_tech_CreationSlidingActivity viewer = Robolectric.buildActivity(AB_tech_CreationSlidingActivity.class, slide).setup().get();
        assertEquals(1, viewer.pager.getCurrentItem());
        viewer.findViewById(R.id.lout_share).performClick();
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(path(saved[1]), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        delete(viewer, 2);
        assertFalse(saved[1].exists());
        assertEquals(1, viewer.pager.getCurrentItem());
        controller.resume();
        assertEquals(Arrays.asList(path(saved[0]), path(saved[2])), MediaRepository.creationPaths);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void deletingTheLastCreationStepsBackAndDeletingTheOnlyOneClosesTheViewer() throws Exception {
        Robolectric.buildActivity(AB_tech_CreationActivity.class).setup();
        AB_tech_CreationSlidingActivity viewer = openViewer(2);
        delete(viewer, 2);
        assertFalse(saved[2].exists());
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals(2, viewer.pager.getAdapter().getCount());
        delete(viewer, 1);
        assertEquals(Arrays.asList(path(saved[0])), MediaRepository.creationPaths);
        assertEquals(0, viewer.pager.getCurrentItem());
        assertFalse(viewer.isFinishing());
        delete(viewer, 0);
        assertFalse(saved[0].exists());
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
    }

    @Test
    public void theShareScreenSharesTheSavedPictureThroughTheFileProvider() {
        Intent intent = new Intent().putExtra("url", path(saved[0]));
        AB_tech_ShareActivity share = Robolectric.buildActivity(AB_tech_ShareActivity.class, intent).setup().get();
        share.findViewById(R.id.share_button).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(share.getPackageName() + ".provider", uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void theShareScreenWithoutAPictureSaysSoAndSharesNothing() {
        AB_tech_ShareActivity share = Robolectric.buildActivity(AB_tech_ShareActivity.class, new Intent()).setup().get();
        share.findViewById(R.id.share_button).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals(share.getString(R.string.not_saved), ShadowToast.getTextOfLatestToast());
    }
}
