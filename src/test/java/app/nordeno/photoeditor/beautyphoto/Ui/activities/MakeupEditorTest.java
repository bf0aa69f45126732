/*
 * Drives the makeup editor on a sample portrait copied into a temporary folder, with face
 * landmarks supplied in a file beside it. The landmarks helper copies only the first lines of the
 * sample landmarks, so each test picks how much face the editor gets: 17 lines for the full run,
 * 12 for the eyeless case, none for no face. settle pumps the main looper until the editor's three
 * AsyncTasks are finished and its loading indicator is hidden. Tests call it after every action
 * that starts editor work.
 */
package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.nordeno.photoeditor.Host;

import com.beauty.beautycamera.selfiecamera.camera.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The makeup editor on the sample portrait and its landmarks (stubs/data/camera). */
@RunWith(RobolectricTestRunner.class)
public class MakeupEditorTest {
    /**
     * A fresh folder per test, so each test starts from an unedited copy and writes its own
     * landmarks file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File picture;
    private ActivityController<AB_tech_MakUpActivity> controller;

    @Before
    public void setUp() throws Exception {
        Host.createProviders();
        picture = new File(folder.getRoot(), "portrait.jpg");
        // The source path is relative, so the tests must run with the module directory as the
        // working directory.
        Files.copy(new File("stubs/data/camera/portrait.jpg").toPath(), picture.toPath());
    }

    /**
     * Writes the first lines of the sample's landmarks to the picture path plus .landmarks;
     * subList throws if lines exceeds the file's length.
     */
    private void landmarks(int lines) throws Exception {
        List<String> all = Files.readAllLines(new File("stubs/data/camera/portrait.jpg.landmarks").toPath());
        Files.write(new File(picture + ".landmarks").toPath(), all.subList(0, lines));
    }

    /**
     * The path goes in SELECTED_IMAGES, the same extra home sets when it opens the editor.
     */
    private AB_tech_MakUpActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AB_tech_MakUpActivity.class)
                .putExtra("SELECTED_IMAGES", picture.getPath());
        controller = Robolectric.buildActivity(AB_tech_MakUpActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * A task that was never created counts as not done, so settle keeps waiting until all three
     * exist and have finished.
     */
    private static boolean done(AsyncTask<?, ?, ?> task) {
        return task != null && task.getStatus() == AsyncTask.Status.FINISHED;
    }

    /** Runs the editor until its smoothing, makeup and export work is over. */
    private static void settle(AB_tech_MakUpActivity editor) throws InterruptedException {
        // Up to 300 rounds of a 20 ms sleep plus 100 ms of looper time, after which it fails with
        // an AssertionError instead of hanging.
        for (int i = 0; i < 300; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done(editor.smoothTask) && done(editor.autoTask) && done(editor.exportTask)
                    && editor.loadingIndicator.getVisibility() != View.VISIBLE) {
                return;
            }
        }
        throw new AssertionError("the editor never finished its work");
    }

    private static int difference(int a, int b) {
        // Sum of the absolute channel differences, ignoring alpha: 0 for identical colours, at
        // most 765.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
    }

    @Test
    public void lipstickRepaintsTheLipsThenDoneSavesAndShares() throws Exception {
        landmarks(17);
        AB_tech_MakUpActivity editor = open();
        settle(editor);
        Bitmap before = editor.makeupParams.getBitmap();

        // Selecting tab 2 brings up the lipstick list used next; position 4 is the shade tapped.
        editor.tabLayout.getTabAt(2).select();
        settle(editor);
        RecyclerView.ViewHolder purple = editor.lipstickList.findViewHolderForAdapterPosition(4);
        purple.itemView.performClick();
        settle(editor);
        Bitmap after = editor.makeupParams.getBitmap();

        // Pixel (300, 492) must change by more than 30, while the corner pixel and (300, 250) must
        // stay exactly the same.
        assertTrue(difference(before.getPixel(300, 492), after.getPixel(300, 492)) > 30);
        assertEquals(before.getPixel(20, 20), after.getPixel(20, 20));
        assertEquals(before.getPixel(300, 250), after.getPixel(300, 250));

        editor.doneButton.performClick();
        settle(editor);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(AB_tech_ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the saved file in url and the source picture in url_old.
        File saved = new File(share.getStringExtra("url"));
        assertTrue(saved.isFile());
        assertEquals(picture.getPath(), share.getStringExtra("url_old"));
        Bitmap savedPicture = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        // The saved file is expected 600 pixels wide, and its pixel at (300, 492) must stay within
        // 40 of the on-screen result.
        assertEquals(600, savedPicture.getWidth());
        assertTrue(difference(after.getPixel(300, 492), savedPicture.getPixel(300, 492)) < 40);

        // back from the share screen the overlay is gone, and a tap on a tab reaches it
        controller.pause().stop().restart().start().resume();
        assertEquals(View.GONE, editor.loadingView.getVisibility());
        View tab = editor.tabLayout.getTabAt(1).view;
        // Real touch events are sent to the decor view at the centre of tab 1 instead of calling
        // select, so anything covering the tab would block them.
        int[] at = new int[2];
        tab.getLocationInWindow(at);
        View window = editor.getWindow().getDecorView();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + tab.getWidth() / 2f, at[1] + tab.getHeight() / 2f, 0));
        }
        settle(editor);
        assertEquals(1, editor.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void withoutLandmarksItSaysNoFaceAndLeavesAndSoItDoesWithoutAPicture() throws Exception {
        AB_tech_MakUpActivity editor = open();
        // With no landmarks file the editor is expected to show no_face_detected and finish after
        // one idle.
        shadowOf(getMainLooper()).idle();
        assertEquals(editor.getString(R.string.no_face_detected), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());

        // The same file is then overwritten with text that is not an image, and the editor must
        // finish for that too.
        Files.write(picture.toPath(), "not a picture".getBytes());
        editor = open();
        shadowOf(getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void withoutEyesTheBrowsAndMascaraTabsGo() throws Exception {
        landmarks(12);
        AB_tech_MakUpActivity editor = open();
        settle(editor);
        // With only 12 landmark lines, two tabs are dropped, leaving 5, and the first tab stays
        // selected.
        assertEquals(5, editor.tabLayout.getTabCount());
        assertEquals(0, editor.tabLayout.getSelectedTabPosition());
    }
}
