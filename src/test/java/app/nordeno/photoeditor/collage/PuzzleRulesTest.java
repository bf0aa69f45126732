/*
 * Checks the rules the collage relies on. These cover the picker's minimum and the reuse of
 * pictures when areas outnumber them. They also cover layouts tiling the unit square, aspect-ratio
 * sizing, the blur, the piece tools and the filter keep-and-back behaviour, plus resetting the ad
 * counter. The gallery holds a picture split red and blue and a plain green one. open starts the
 * collage straight from a list of paths and waits for every area to get a piece. tap sends a down
 * and an up at one point. Rendering checks go through SaveUtils.createBitmap at a width of 1920
 * and through CollageFlowTest's helpers.
 */
package app.nordeno.photoeditor.collage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amnix.skinsmoothness.AspectRatio;
import com.amnix.skinsmoothness.FilterUtils;
import com.amnix.skinsmoothness.ImageItem;
import com.amnix.skinsmoothness.MediaRepository;
import com.amnix.skinsmoothness.PhotoPicker;
import com.amnix.skinsmoothness.PuzzlePiece;
import com.amnix.skinsmoothness.PuzzleUtils;
import com.amnix.skinsmoothness.SaveUtils;
import com.amnix.skinsmoothness.ToolType;
import com.beauty.beautycamera.selfiecamera.camera.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.nordeno.photoeditor.Host;
import app.nordeno.photoeditor.beautyphoto.Ui.activities.PickImageActivity;
import app.nordeno.photoeditor.beautyphoto.Ui.activities.PuzzleViewActivity;
import app.nordeno.photoeditor.features.puzzle.PuzzleLayout;

import static android.os.Looper.getMainLooper;
import static app.nordeno.photoeditor.collage.CollageFlowTest.click;
import static app.nordeno.photoeditor.collage.CollageFlowTest.nearest;
import static app.nordeno.photoeditor.collage.CollageFlowTest.picture;
import static app.nordeno.photoeditor.collage.CollageFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the collage rests on. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws IOException {
        Host.createProviders();
        // The gallery is static, so it is cleared to hold only the two pictures below.
        MediaRepository.galleryImages.clear();
        // red|blue, and plain green
        for (File file : Arrays.asList(picture(tmp.newFile(), Color.RED, Color.BLUE, 200, 100),
                picture(tmp.newFile(), Color.GREEN, Color.GREEN, 200, 100))) {
            MediaRepository.galleryImages.add(new ImageItem(file.getPath(), "1", "Camera", file.getParent(), 0));
        }
    }

    private PuzzleViewActivity open(String... paths) throws InterruptedException {
        // The paths go straight into the KEY_DATA_RESULT extra, bypassing the picker.
        Intent intent = new Intent().putStringArrayListExtra("KEY_DATA_RESULT", new ArrayList<>(Arrays.asList(paths)));
        PuzzleViewActivity activity = Robolectric.buildActivity(PuzzleViewActivity.class, intent).setup().get();
        // The wait compares against the layout's area count, not the number of paths, because one
        // path can fill several areas.
        waitFor(() -> activity.puzzleView.getPuzzlePieces().size() == activity.puzzleView.getPuzzleLayout().getAreaCount());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /**
     * Both events fall at the same point, 50 ms apart, so the view reads them as a tap. The idle
     * afterwards runs any work the tap posted.
     */
    private static void tap(PuzzleViewActivity activity, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.puzzleView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.puzzleView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void tooFewPickedShowsAMessageAndStaysOnThePicker() {
        PickImageActivity pick = Robolectric.buildActivity(PickImageActivity.class, new Intent()
                .putExtra("KEY_LIMIT_MAX_IMAGE", 9).putExtra("KEY_LIMIT_MIN_IMAGE", 2)).setup().get();
        shadowOf(getMainLooper()).idle();
        ((RecyclerView) pick.findViewById(R.id.pick_grid)).getChildAt(0).performClick();
        // Only one cell was picked, below the minimum of 2. The picker must show this exact toast,
        // start nothing and stay open.
        pick.findViewById(R.id.pick_done).performClick();
        assertEquals("Pick at least 2 pictures", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pick).getNextStartedActivity());
        assertFalse(pick.isFinishing());
    }

    @Test
    public void fewerPicturesThanAreasAreReusedInTurn() throws InterruptedException {
        // A single path, the green picture, must still give two pieces. assertSame checks that
        // both draw the very same Bitmap instance.
        PuzzleViewActivity activity = open(MediaRepository.galleryImages.get(1).getPath());
        assertEquals(2, activity.puzzleView.getPuzzlePieces().size());
        assertSame(((BitmapDrawable) activity.puzzleView.getPuzzlePieces().get(0).getDrawable()).getBitmap(),
                ((BitmapDrawable) activity.puzzleView.getPuzzlePieces().get(1).getDrawable()).getBitmap());
    }

    @Test
    public void eachCountHasLayoutsWhoseAreasTileTheCollage() {
        // Every count from 2 to 9 must offer at least two layouts.
        for (int count = 2; count <= 9; count++) {
            assertTrue(PuzzleUtils.getPuzzleLayouts(count).size() >= 2);
            for (PuzzleLayout layout : PuzzleUtils.getPuzzleLayouts(count)) {
                assertEquals(count, layout.getAreaCount());
                float total = 0;
                for (int i = 0; i < count; i++) {
                    RectF area = layout.getArea(i);
                    // Each area must lie inside the unit square.
                    assertTrue(new RectF(0, 0, 1, 1).contains(area));
                    total += area.width() * area.height();
                    for (int j = 0; j < i; j++) {
                        RectF overlap = new RectF();
                        // setIntersect returns false for disjoint areas. Areas that only touch
                        // give a zero-area overlap, which stays below 1e-6 and passes.
                        assertFalse(overlap.setIntersect(area, layout.getArea(j)) && overlap.width() * overlap.height() > 1e-6);
                    }
                }
                // With no overlap and everything inside the square, areas summing to 1 means they
                // cover it completely. Two halves, for example, give 0.5 + 0.5.
                assertEquals(1f, total, 1e-4);
            }
        }
    }

    @Test
    public void ratioSizesTheCollageWithinTheScreen() throws InterruptedException {
        PuzzleViewActivity activity = open(MediaRepository.galleryImages.get(0).getPath(), MediaRepository.galleryImages.get(1).getPath());
        // The wrapper height is read before any ratio is applied and serves as the limit for the
        // tall ratio.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.puzzleWrapper.getHeight();
        // 16:9 is wider than tall, so the width fills the screen and the height follows. A width
        // of 320 would give a height of 180, within 1 for rounding.
        activity.onNewAspectRatioSelected(new AspectRatio(16, 9));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(width, activity.puzzleView.getWidth());
        assertEquals(width * 9 / 16, activity.puzzleView.getHeight(), 1);
        // 9:16 is taller than wide, so the height fills the wrapper and the width is height * 9 /
        // 16.
        activity.onNewAspectRatioSelected(new AspectRatio(9, 16));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(height, activity.puzzleView.getHeight());
        assertEquals(height * 9 / 16, activity.puzzleView.getWidth(), 1);
    }

    @Test
    public void blurSpreadsEdgesButKeepsFlatParts() {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Columns 0 to 19 are black and 20 to 39 are white, so the edge falls between columns 19
        // and 20.
        bitmap.eraseColor(Color.BLACK);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                bitmap.setPixel(x, y, Color.WHITE);
            }
        }
        Bitmap blurred = FilterUtils.blurBitmap(bitmap, 5);
        assertEquals(40, blurred.getWidth());
        // Column 19 borders the white half, so a radius of 5 must pull its red strictly between 40
        // and 215.
        int edge = Color.red(blurred.getPixel(19, 20));
        assertTrue(edge > 40 && edge < 215);
        // Columns 2 and 37 lie well beyond the radius from the edge, so they must keep their exact
        // colour. Column 2 also sits near the image border.
        assertEquals(Color.BLACK, blurred.getPixel(2, 20));
        assertEquals(Color.WHITE, blurred.getPixel(37, 20));
    }

    @Test
    public void pieceToolsActOnTheTappedPieceAndReplaceGoesThroughThePicker() throws InterruptedException {
        String redBlue = MediaRepository.galleryImages.get(0).getPath();
        PuzzleViewActivity activity = open(redBlue, redBlue);
        PuzzlePiece first = activity.puzzleView.getPuzzlePieces().get(0);
        RectF area = first.getArea();
        // Tapping a piece's centre must select it and switch to piece mode.
        tap(activity, area.centerX(), area.centerY());
        assertSame(first, activity.puzzleView.getHandlingPiece());
        assertEquals(ToolType.PIECE, activity.currentMode);

        // View coordinates are scaled by 1920 / view width into the rendered image. x is a quarter
        // of the way into the first piece from its left. other is the same offset into the second
        // piece.
        int x = (int) ((area.left + area.width() / 4) * 1920 / activity.puzzleView.getWidth());
        int y = (int) (area.centerY() * 1920 / activity.puzzleView.getWidth());
        int other = (int) ((activity.puzzleView.getPuzzlePieces().get(1).getArea().left + area.width() / 4) * 1920 / activity.puzzleView.getWidth());
        assertEquals(Color.RED, nearest(SaveUtils.createBitmap(activity.puzzleView, 1920).getPixel(x, y)));
        click(activity.pieceControlRecycler, "H flip");
        Bitmap flipped = SaveUtils.createBitmap(activity.puzzleView, 1920);
        // After the flip the first piece shows blue where it showed red. The second piece still
        // shows red, so the flip touched only the selected piece.
        assertEquals(Color.BLUE, nearest(flipped.getPixel(x, y)));
        assertEquals(Color.RED, nearest(flipped.getPixel(other, y)));

        android.graphics.drawable.Drawable before = first.getDrawable();
        click(activity.pieceControlRecycler, "Replace");
        // Replace must open the picker in single-photo mode, flagged by KEY_PHOTO_PICKER.
        Intent pickOne = shadowOf(activity).getNextStartedActivity();
        assertTrue(pickOne.getBooleanExtra(PhotoPicker.KEY_PHOTO_PICKER, false));
        PickImageActivity pick = Robolectric.buildActivity(PickImageActivity.class, pickOne).setup().get();
        shadowOf(getMainLooper()).idle();
        ((RecyclerView) pick.findViewById(R.id.pick_grid)).getChildAt(1).performClick();
        // The second gallery picture is chosen, and done must finish the picker.
        pick.findViewById(R.id.pick_done).performClick();
        assertTrue(pick.isFinishing());
        // (Robolectric's MediaStore.getBitmap returns a blank stand-in bitmap, so only the swap is checked)
        waitFor(() -> first.getDrawable() != before);

        tap(activity, 1, 1); // the padding: no piece
        // A tap outside every piece clears the selection and leaves piece mode.
        assertNull(activity.puzzleView.getHandlingPiece());
        assertEquals(ToolType.NONE, activity.currentMode);
    }

    @Test
    public void aKeptFilterStaysAndTheCollageAnswersTapsAgain() throws InterruptedException {
        PuzzleViewActivity activity = open(MediaRepository.galleryImages.get(0).getPath(), MediaRepository.galleryImages.get(1).getPath());
        PuzzlePiece first = activity.puzzleView.getPuzzlePieces().get(0);
        Drawable plain = first.getDrawable();
        click(activity.toolsRecycler, "Filter");
        RecyclerView filters = activity.findViewById(R.id.rvFilterView);
        // The second filter's cell is clicked once the list has laid it out.
        waitFor(() -> filters.findViewHolderForAdapterPosition(1) != null);
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The filtered drawable arrives later, so the test waits for the piece's drawable to
        // change.
        waitFor(() -> first.getDrawable() != plain);
        Drawable kept = first.getDrawable();
        // Keeping the filter must bring the save control back, and a tap on a piece must still
        // select it.
        activity.findViewById(R.id.imgSaveFilter).performClick();
        assertEquals(View.VISIBLE, activity.saveControl.getVisibility());
        tap(activity, first.getArea().centerX(), first.getArea().centerY());
        assertEquals(ToolType.PIECE, activity.currentMode);
        activity.onBackPressed();

        // back out of the filters a second time: the kept filter stays
        RecyclerView.Adapter<?> shown = filters.getAdapter();
        click(activity.toolsRecycler, "Filter");
        // A new adapter shows the filter panel was rebuilt. Backing out without choosing must
        // leave the kept drawable in place.
        waitFor(() -> filters.getAdapter() != shown);
        activity.onBackPressed();
        assertSame(kept, first.getDrawable());
    }

    @Test
    public void theBackgroundToolAtTheAdThresholdStartsTheCountAgain() throws InterruptedException {
        PuzzleViewActivity activity = open(MediaRepository.galleryImages.get(0).getPath(), MediaRepository.galleryImages.get(1).getPath());
        // The counter is set to exactly the threshold before the tool is used.
        activity.adCounter = activity.adThreshold;
        // click searches only the laid-out children, so the tools list is scrolled first to bring
        // "Background" into view.
        activity.toolsRecycler.scrollToPosition(6);
        shadowOf(getMainLooper()).idle();
        click(activity.toolsRecycler, "Background");
        // Using the tool at the threshold must set the counter back to 0.
        assertEquals(0, activity.adCounter);
    }
}
