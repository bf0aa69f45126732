/*
 * Drives the whole collage flow: picking pictures, the collage built from them, the filter list, a
 * change of layout and border, saving, and the share screen. fillGallery replaces the static
 * gallery with three one-colour JPEGs written to a temporary folder. pickAndOpen clicks the first
 * few grid cells and opens the collage with the picker's intent. waitFor, click and nearest
 * advance the looper, drive the menus and read the saved pixels. PuzzleRulesTest imports these
 * static helpers, so changes to them affect both classes.
 */
package app.nordeno.photoeditor.collage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amnix.skinsmoothness.ImageItem;
import com.amnix.skinsmoothness.MediaRepository;
import com.beauty.beautycamera.selfiecamera.camera.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import app.nordeno.photoeditor.Host;
import app.nordeno.photoeditor.beautyphoto.Ui.activities.AB_tech_ShareActivity;
import app.nordeno.photoeditor.beautyphoto.Ui.activities.PickImageActivity;
import app.nordeno.photoeditor.beautyphoto.Ui.activities.PuzzleViewActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick 3 pictures, the collage shows them, change layout and border, save, share screen. */
@RunWith(RobolectricTestRunner.class)
public class CollageFlowTest {
    /**
     * The order here is the gallery order, so grid cell i shows COLORS[i].
     */
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws IOException {
        fillGallery(tmp);
    }

    /** The host's providers, and a gallery of a red, a green and a blue picture. */
    static void fillGallery(TemporaryFolder tmp) throws IOException {
        Host.createProviders();
        // The gallery list is static. Clearing it first leaves exactly the three entries added
        // below, whatever ran before.
        MediaRepository.galleryImages.clear();
        for (int color : COLORS) {
            // Passing the same colour for both halves makes each picture one plain colour, 120 by
            // 90.
            File file = picture(tmp.newFile(), color, color, 120, 90);
            // The item gets the file's path and its parent folder. The other arguments are fixed
            // for all three pictures.
            MediaRepository.galleryImages.add(new ImageItem(file.getPath(), "1", "Camera", file.getParent(), 0));
        }
    }

    /** A JPEG whose left half is one colour and right half another. */
    static File picture(File file, int left, int right, int w, int h) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Columns below w / 2 take the left colour. For w = 200, columns 0 to 99 are left
                // and 100 to 199 are right.
                bitmap.setPixel(x, y, x < w / 2 ? left : right);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy even at quality 100, which is why pixels are read back through
            // nearest.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * Each round sleeps 20 ms of real time for background threads and advances the main looper 100
     * ms. There are up to 200 rounds, about 4 seconds of real waiting. If the condition still
     * fails, the final assertion fails the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Only the laid-out children are searched, and each must be a TextView. An item that is off
     * screen must be scrolled into view first. The 500 ms idle lets the work posted by the click
     * run. If no child matches, the test fails naming the text.
     */
    static void click(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(text)) {
                list.getChildAt(i).performClick();
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Opens the collage the picker starts on the first count gallery pictures. */
    static PuzzleViewActivity pickAndOpen(int count) throws InterruptedException {
        // The picker allows between 2 and 9 pictures.
        PickImageActivity pick = Robolectric.buildActivity(PickImageActivity.class, new Intent()
                .putExtra("KEY_LIMIT_MAX_IMAGE", 9).putExtra("KEY_LIMIT_MIN_IMAGE", 2)).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView grid = pick.findViewById(R.id.pick_grid);
        for (int i = 0; i < count; i++) {
            // Cells are clicked in grid order, so the first count gallery pictures are picked. The
            // grid must have at least count laid-out children.
            grid.getChildAt(i).performClick();
        }
        pick.findViewById(R.id.pick_done).performClick();
        Intent next = shadowOf(pick).getNextStartedActivity();
        // The picker must start the collage and finish itself.
        assertEquals(PuzzleViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(pick.isFinishing());
        PuzzleViewActivity activity = Robolectric.buildActivity(PuzzleViewActivity.class, next).setup().get();
        // Pieces are loaded after setup, so the test waits until there is one per picture. The
        // 2-second idle then runs any drawing work still posted.
        waitFor(() -> activity.puzzleView.getPuzzlePieces().size() == count);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void pickThreeChangeLayoutAndBorderThenSave() throws Exception {
        PuzzleViewActivity activity = pickAndOpen(3);
        assertEquals(3, activity.puzzleView.getPuzzleLayout().getAreaCount());

        // the whole-collage filters each have a name of their own
        click(activity.toolsRecycler, "Filter");
        // The list's adapter is set only after the panel opens, hence the wait.
        RecyclerView filters = activity.findViewById(R.id.rvFilterView);
        waitFor(() -> filters.getAdapter() != null);
        RecyclerView.Adapter adapter = filters.getAdapter();
        Set<String> names = new HashSet<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binding every position into a fresh holder counts items that are off screen as well.
            // It assumes view type 0 and a TextView as the item view. The set keeps distinct
            // names, so 8 means 8 different names.
            RecyclerView.ViewHolder cell = adapter.createViewHolder(filters, 0);
            adapter.bindViewHolder(cell, i);
            names.add(((TextView) cell.itemView).getText().toString());
        }
        assertEquals(8, names.size());
        // Back closes the filter panel before the layout tool is opened.
        activity.onBackPressed();

        click(activity.toolsRecycler, "Layout");
        RecyclerView layouts = activity.findViewById(R.id.puzzleList);
        layouts.getChildAt(1).performClick(); // three rows, one above the other
        activity.findViewById(R.id.tv_change_border).performClick();
        ((SeekBar) activity.findViewById(R.id.sk_border)).setProgress(20);
        // The border value takes effect only when the layout is saved. After a one-second idle the
        // padding must be exactly 20.
        activity.findViewById(R.id.imgSaveLayout).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(20f, activity.puzzleView.getPiecePadding(), 0);

        activity.findViewById(R.id.save).performClick();
        // The share screen starts only once saving has finished, so the test polls for it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(AB_tech_ShareActivity.class.getName(), share.getComponent().getClassName());
        // The "url" extra holds the saved file's path. It must be a .jpg in a folder named
        // BeautyCamera.
        File saved = new File(share.getStringExtra("url"));
        assertTrue(saved.getParentFile().getName().equals("BeautyCamera") && saved.getName().endsWith(".jpg"));

        Bitmap image = BitmapFactory.decodeStream(new FileInputStream(saved));
        assertEquals(1920, image.getWidth());
        // each row shows one of the pictures; the padding (20 of 320, x6 here) shows the white background
        Set<Integer> seen = new HashSet<>();
        for (int row = 0; row < 3; row++) {
            // The three sample rows sit at 1/6, 3/6 and 5/6 of the height, the middle of each
            // third. For a height of 1920 they are 320, 960 and 1600, all taken at the centre
            // column.
            seen.add(nearest(image.getPixel(960, image.getHeight() * (2 * row + 1) / 6)));
        }
        // Three distinct colours mean each row shows a different picture.
        assertEquals(3, seen.size());
        // Column 40 lies inside the scaled border on the left, so it must show the background.
        assertEquals(Color.WHITE, nearest(image.getPixel(40, image.getHeight() / 2)));
    }

    /** The one of white, red, green, blue the pixel is (JPEG shifts colours a little). */
    static int nearest(int pixel) {
        // The search starts from white, and the strict comparison keeps the earlier colour on a
        // tie.
        int best = Color.WHITE;
        for (int color : new int[]{Color.WHITE, Color.RED, Color.GREEN, Color.BLUE}) {
            if (distance(pixel, color) < distance(pixel, best)) {
                best = color;
            }
        }
        // The best match must be closer than 60 in summed channel differences, or the test fails
        // showing the pixel in hex.
        assertTrue("unclear colour " + Integer.toHexString(pixel), distance(pixel, best) < 60);
        return best;
    }

    static int distance(int a, int b) {
        // Adds the absolute red, green and blue differences and ignores alpha, so the result runs
        // from 0 to 765. Pure red against white gives 0 + 255 + 255 = 510.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
    }
}
