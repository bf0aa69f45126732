/*
 * Drives the status saver's grid and viewer activities under Robolectric against files written
 * into the emulated external storage. Each test plants status files, registers a fake install of
 * the chat package with a chosen version name through the shadow package manager, opens the grid,
 * and counts what its RecyclerView lists. The viewer is built from the intent the grid fires on a
 * tap, so the position it opens on comes from the grid. The test then checks download and delete
 * on disk and hands the viewer's result back to the grid with receiveResult. The last test fills
 * MediaRepository's static list directly instead of going through the grid.
 */
package app.nordeno.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.nordeno.photoeditor.beautyphoto.Ui.activities.AB_tech_StatusActivity;
import app.nordeno.photoeditor.status.AB_tech_ImageSlidingActivity;

import com.amnix.skinsmoothness.MediaItem;
import com.amnix.skinsmoothness.MediaRepository;
import com.amnix.skinsmoothness.VersionHelper;
import com.beauty.beautycamera.selfiecamera.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The status saver from its launcher entry: grid, viewer, download, delete. */
@RunWith(RobolectricTestRunner.class)
public class StatusFlowTest {
    /**
     * External storage root as Robolectric reports it; the download's save folder is checked under
     * it too.
     */
    private File storage;
    /**
     * Hidden statuses folder at the storage root that most of the tests write into.
     */
    private File statuses;

    @Before
    public void setUp() {
        // Providers are created before anything else, ahead of the activities the tests build
        // later.
        Host.createProviders();
        storage = Environment.getExternalStorageDirectory();
        statuses = new File(storage, "WhatsApp/Media/.Statuses");
    }

    /**
     * Registers a package info for the chat package with only its name and version set. The grid's
     * choice of folder depends on the version name, and with no install at all the second test
     * expects an empty grid.
     */
    private static void installWhatsApp(String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.whatsapp";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Creates the missing folders, writes the text as the file's bytes and replaces any earlier
     * file of that name. It returns the file so a test can delete or compare it later.
     */
    private static File write(File dir, String name, String content) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
        return file;
    }

    /**
     * Runs the grid through create, start and resume, then idles the main looper so work posted
     * during loading runs before rows are counted.
     */
    private static AB_tech_StatusActivity openGrid() {
        AB_tech_StatusActivity grid = Robolectric.buildActivity(AB_tech_StatusActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    /**
     * Counts rows through the adapter rather than child views, so items scrolled off screen are
     * still counted.
     */
    private static int shown(AB_tech_StatusActivity grid) {
        return ((RecyclerView) grid.findViewById(R.id.recycle_view)).getAdapter().getItemCount();
    }

    @Test
    public void openDownloadAndDeleteAStatus() throws Exception {
        installWhatsApp("2.24.1.6");
        write(statuses, "a.jpg", "first");
        write(statuses, "b.jpg", "second");
        write(statuses, "c.mp4", "third");
        // The .nomedia marker must not be listed: four files are written and the grid is expected
        // to show 3.
        write(statuses, ".nomedia", "");
        AB_tech_StatusActivity grid = openGrid();
        assertEquals(3, shown(grid));
        // With items present the empty-state text stays GONE.
        assertEquals(View.GONE, grid.findViewById(R.id.view_text).getVisibility());

        RecyclerView list = grid.findViewById(R.id.recycle_view);
        // Tapping row 1 must start the viewer for a result. The intent it starts is reused below
        // to build the viewer and later to route the result back to the grid.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(grid).getNextStartedActivityForResult().intent;
        // The file behind row 1 is read from the grid's own list, since that list's order need not
        // match the order the files were written in.
        File second = new File(grid.statusList.get(1).getPath());
        AB_tech_ImageSlidingActivity viewer = Robolectric.buildActivity(AB_tech_ImageSlidingActivity.class, open).setup().get();
        // The viewer must open on the same position as the tapped row.
        assertEquals(1, viewer.pager.getCurrentItem());

        viewer.findViewById(R.id.download).performClick();
        // The download is copied into a fixed folder under storage with the same file name; equal
        // lengths show the whole file was copied.
        File copy = new File(storage, "Status Saver/WhatsApp/" + second.getName());
        assertTrue(copy.isFile());
        assertEquals(second.length(), copy.length());

        viewer.findViewById(R.id.lout_delete).performClick();
        // Deletion finishes off the main thread, so this polls up to 100 times, 20 ms apart,
        // idling the looper each time, until the viewer's list drops below 3 items.
        for (int i = 0; i < 100 && viewer.mediaItems.size() == 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both the file on disk and the pager must reflect the delete: 3 pages become 2.
        assertFalse(second.exists());
        assertEquals(2, viewer.pager.getAdapter().getCount());

        // Back sets the viewer's result. Handing that result to the grid under the original
        // request is expected to make it reload, and it then shows 2 rows.
        viewer.onBackPressed();
        shadowOf(grid).receiveResult(open, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
        assertEquals(2, shown(grid));
    }

    @Test
    public void theStatusFolderFollowsTheWhatsAppVersion() throws Exception {
        // not installed: nothing is listed and the empty view says so
        write(statuses, "a.jpg", "old place");
        AB_tech_StatusActivity grid = openGrid();
        assertEquals(0, shown(grid));
        assertEquals(View.VISIBLE, grid.findViewById(R.id.view_text).getVisibility());

        // the version VersionHelper names keeps its statuses under Android/Media
        installWhatsApp(VersionHelper.getVersion());
        // Each phase builds a fresh grid, since the folder is chosen when the grid loads. The name
        // check proves the listed item came from the new path and not from the root's a.jpg.
        write(new File(storage, "Android/Media/com.whatsapp/WhatsApp/Media/.Statuses"), "x.jpg", "new place");
        grid = openGrid();
        assertEquals(1, shown(grid));
        assertEquals("x.jpg", grid.statusList.get(0).getName());

        // any other version reads the root folder; a missing one shows the empty view
        installWhatsApp("2.19.0");
        // File.delete removes a folder only when it is empty, so the file goes first; the root
        // folder is then missing rather than empty.
        new File(statuses, "a.jpg").delete();
        statuses.delete();
        grid = openGrid();
        assertEquals(0, shown(grid));
        TextView empty = grid.findViewById(R.id.view_text);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void downloadWithoutTheSaveFolderMakesItAndSaysSavedOnlyWhenItCopied() throws Exception {
        // Here the viewer is built straight from an intent without the grid, so MediaRepository's
        // static list is replaced first with one item pointing at the written picture.
        File picture = write(statuses, "a.jpg", "first");
        MediaRepository.mediaItems = new ArrayList<>();
        MediaRepository.mediaItems.add(new MediaItem("a.jpg", picture.getPath(), false, false, false));
        // Position 0 selects that single item.
        Intent open = new Intent().putExtra("position", 0).putExtra("img", "1");
        AB_tech_ImageSlidingActivity viewer = Robolectric.buildActivity(AB_tech_ImageSlidingActivity.class, open).setup().get();

        viewer.findViewById(R.id.download).performClick();
        // The save folder did not exist before this tap, so the copy also shows that the download
        // created it; the toast text is matched exactly.
        assertTrue(new File(storage, "Status Saver/WhatsApp/a.jpg").isFile());
        assertEquals("Save....", ShadowToast.getTextOfLatestToast());

        // the status is gone before the tap: nothing is copied and nothing claims it was
        ShadowToast.reset();
        picture.delete();
        viewer.findViewById(R.id.download).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
