/*
 * Checks the creations grid, its sliding viewer and the share screen against three pictures
 * written into the editor's output folder before each test. The pictures get descending
 * modification times one minute apart, so the expected list order is saved[0], saved[1], saved[2].
 * MediaRepository.creationPaths is the static list that both the grid and the viewer are checked
 * through. Deletes in the viewer finish asynchronously, so the delete helper waits on that list's
 * size. The share checks unwrap the chooser intent to read the content URI that the receiving app
 * would get.
 */
package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import app.nordeno.photoeditor.status.AB_tech_CreationSlidingActivity;

import static app.nordeno.photoeditor.beautyphoto.Ui.activities.GalleryFlowTest.hostWithPermissions;
import static app.nordeno.photoeditor.beautyphoto.Ui.activities.GalleryFlowTest.waitFor;
import static app.nordeno.photoeditor.beautyphoto.Ui.activities.GalleryFlowTest.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My creations from home and its viewer, the share screen, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class CreationFlowTest {
    private AB_tech_HomeActivity home;
    /**
     * saved[i] is named IMG_(3-i), so saved[0] is IMG_3 and also the newest file. The expected
     * order follows the timestamps, not the names.
     */
    private File[] saved;

    @Before
    public void saveThreeCreations() throws Exception {
        hostWithPermissions();
        File folder = ImageManager.getInstance().getOutputDirectory(RuntimeEnvironment.getApplication());
        saved = new File[3];
        for (int i = 0; i < 3; i++) {
            saved[i] = writePicture(folder, "IMG_" + (3 - i) + ".jpg");
            // Times step back 60 000 ms per file: saved[0] at 1 700 000 000 000, saved[1] one
            // minute older and saved[2] two minutes older.
            saved[i].setLastModified(1_700_000_000_000L - i * 60_000L);
        }
    }

    @After
    public void stop() {
        // Cancels home's banner timer so its scheduled task does not outlive the test.
        if (home != null) {
            home.bannerTimer.cancel();
        }
    }

    /**
     * Taps delete, then waits through GalleryFlowTest.waitFor until creationPaths has shrunk to
     * sizeAfter. The caller must pass one less than the current size, or the wait runs out and the
     * test fails.
     */
    private static void delete(AB_tech_CreationSlidingActivity viewer, int sizeAfter) throws Exception {
        viewer.findViewById(R.id.lout_delete).performClick();
        waitFor(() -> MediaRepository.creationPaths.size() == sizeAfter);
    }

    @Test
    public void myDocsListsTheCreationsAndTheViewerSharesAndDeletesOne() throws Exception {
        home = Robolectric.buildActivity(AB_tech_HomeActivity.class).setup().get();
        home.findViewById(R.id.btnMyDocs).performClick();
        // My Docs starts the creations screen as a plain start, not for a result.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(AB_tech_CreationActivity.class.getName(), open.getComponent().getClassName());
        // The controller is kept so the grid can be paused while the viewer runs and resumed
        // afterwards, when it is expected to pick up the delete.
        ActivityController<AB_tech_CreationActivity> controller = Robolectric.buildActivity(AB_tech_CreationActivity.class, open).setup();
        RecyclerView grid = controller.get().grid;
        assertEquals(Arrays.asList(saved[0].getPath(), saved[1].getPath(), saved[2].getPath()), MediaRepository.creationPaths);
        // Rows are laid out only after the looper runs, so the test waits for position 1 to exist
        // before tapping its image.
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.grid_image).performClick();
        Intent slide = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(1, slide.getIntExtra("position", -1));

        // Pausing mirrors the grid going to the background while the viewer is in front.
        controller.pause();
        AB_tech_CreationSlidingActivity viewer = Robolectric.buildActivity(AB_tech_CreationSlidingActivity.class, slide).setup().get();
        assertEquals(1, viewer.pager.getCurrentItem());
        viewer.findViewById(R.id.lout_share).performClick();
        // Share goes through a chooser, so the real send intent is the EXTRA_INTENT inside it.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI must use the package's .provider authority, and its path must end with
        // the creations folder and the file name.
        assertEquals("content://" + viewer.getPackageName() + ".provider", shared.getScheme() + "://" + shared.getAuthority());
        assertTrue(shared.getPath().endsWith("/BeautyCamera/" + saved[1].getName()));

        // Deleting the middle one of three leaves the viewer on index 1, which now holds saved[2].
        delete(viewer, 2);
        assertFalse(saved[1].exists());
        assertEquals(1, viewer.pager.getCurrentItem());
        // Resuming the paused grid is expected to reload from creationPaths and drop to two rows.
        controller.resume();
        assertEquals(Arrays.asList(saved[0].getPath(), saved[2].getPath()), MediaRepository.creationPaths);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void deletingTheLastStepsBackAndDeletingTheOnlyOneClosesTheViewer() throws Exception {
        // Setting up the creations screen fills creationPaths, which the viewer built next reads;
        // the controller itself is not kept.
        Robolectric.buildActivity(AB_tech_CreationActivity.class).setup();
        // Opening on position 2, the last of three, checks the step back. After that item is
        // deleted the pager lands on 1, then on 0 after the next delete. Removing the only item
        // left finishes the viewer with RESULT_OK.
        Intent atLast = new Intent().putExtra("position", 2);
        AB_tech_CreationSlidingActivity viewer = Robolectric.buildActivity(AB_tech_CreationSlidingActivity.class, atLast).setup().get();
        delete(viewer, 2);
        assertEquals(1, viewer.pager.getCurrentItem());
        delete(viewer, 1);
        assertEquals(Arrays.asList(saved[0].getPath()), MediaRepository.creationPaths);
        assertEquals(0, viewer.pager.getCurrentItem());
        assertFalse(viewer.isFinishing());
        delete(viewer, 0);
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
    }

    @Test
    public void theShareScreenSharesThePictureThroughTheFileProviderAndWithoutOneSaysSo() {
        // The url extra carries the absolute path of a real file, which the share screen must turn
        // into a content URI.
        Intent intent = new Intent().putExtra("url", saved[0].getPath());
        AB_tech_ShareActivity share = Robolectric.buildActivity(AB_tech_ShareActivity.class, intent).setup().get();
        share.findViewById(R.id.share_button).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + share.getPackageName() + ".provider", uri.getScheme() + "://" + uri.getAuthority());
        // The read-grant flag must be on the inner intent, or the receiving app could not open the
        // content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // the collage passes no "url" when saving failed
        share = Robolectric.buildActivity(AB_tech_ShareActivity.class, new Intent()).setup().get();
        share.findViewById(R.id.share_button).performClick();
        // With no url there is no chooser at all, and the not_saved string is shown as a toast
        // instead.
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals(share.getString(R.string.not_saved), ShadowToast.getTextOfLatestToast());
    }
}
