/*
 * Drives the collage editor screen end to end under Robolectric. Each test opens a two-picture
 * collage through CollageFlowTest helpers, then works the sticker and text tools with clicks,
 * synthetic touches and dialog input. It then checks the sticker list, the editor mode, the tool
 * views or the saved image. Touches go straight to puzzleView, which answers both for the collage
 * pieces and for the stickers. Posted work runs only when the main looper is advanced, so steps
 * that post work are followed by idle() before anything is asserted.
 */
package app.nordeno.photoeditor.collage;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amnix.skinsmoothness.Sticker;
import com.amnix.skinsmoothness.TextSticker;
import com.amnix.skinsmoothness.ToolType;
import com.beauty.beautycamera.selfiecamera.camera.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

import app.nordeno.photoeditor.beautyphoto.Ui.activities.PuzzleViewActivity;
import app.nordeno.photoeditor.features.sticker.adapter.RecyclerTabLayout;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stickers and text over a collage of a red and a green picture. */
@RunWith(RobolectricTestRunner.class)
public class StickerFlowTest {
    /**
     * JUnit's rule makes a fresh folder before each test and deletes it after, so the gallery
     * files written in setUp never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws IOException {
        CollageFlowTest.fillGallery(tmp);
    }

    /**
     * Advances the paused main looper by one second, running every task posted or delayed within
     * that span; work delayed longer stays queued.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void click(PuzzleViewActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps a sticker on the page shown. */
    private static void tapSticker(PuzzleViewActivity activity, int index) {
        // A ViewPager keeps neighbouring pages attached as children too, so the shown page is
        // found by its left edge. Pages lie side by side at multiples of the pager width; for
        // example, item 3 of a 320-pixel pager starts at 960. If no child matches, nothing is
        // clicked, but the looper still idles.
        ViewPager pager = activity.findViewById(R.id.sticker_viewpaper);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView page = (RecyclerView) pager.getChildAt(i);
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                page.getChildAt(index).performClick();
            }
        }
        idle();
    }

    /**
     * Every call uses the same event times, 0 to 20 ms. With equal start and end points the
     * gesture is a tap, and two calls in a row arrive with no time between them, which the third
     * test uses as a double tap.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Fills the newest dialog and clicks the colour swatch at the given child index. The dialog is
     * returned so the caller can press done or cancel.
     */
    private static Dialog typeText(String text, int swatch) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_input)).setText(text);
        ((ViewGroup) dialog.findViewById(R.id.color_list)).getChildAt(swatch).performClick();
        return dialog;
    }

    @Test
    public void addAStickerAndATextThenSaveHoldsThem() throws Exception {
        PuzzleViewActivity activity = CollageFlowTest.pickAndOpen(2);
        CollageFlowTest.click(activity.toolsRecycler, "Sticker");
        RecyclerView tabs = activity.findViewById(R.id.recycler_tab_layout);
        // Tapping the fourth tab must move both the pager and the tab indicator to index 3.
        tabs.getChildAt(3).performClick();
        idle();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.sticker_viewpaper)).getCurrentItem());
        assertEquals(3, ((RecyclerTabLayout.Adapter<?>) tabs.getAdapter()).getCurrentIndicatorPosition());
        tapSticker(activity, 0);
        // The sticker is kept so its place can be found on the saved image after the text sticker
        // has become current.
        Sticker sticker = activity.puzzleView.getCurrentSticker();
        // Moves the selected sticker by the drag; the check below reads the sticker's centre after
        // the move rather than assuming where it went.
        drag(activity.puzzleView, 160, 160, 90, 90);
        click(activity, R.id.imgSaveSticker);

        // A RecyclerView lays out only items near the visible ones, so the list is scrolled until
        // the Text item exists as a child before it is clicked.
        activity.toolsRecycler.scrollToPosition(6);
        idle();
        CollageFlowTest.click(activity.toolsRecycler, "Text");
        typeText("Hi", 3).findViewById(R.id.done_button).performClick();
        idle();
        // The text is added after the sticker, so it is second in the list.
        assertEquals(2, activity.puzzleView.getStickers().size());
        assertEquals("Hi", ((TextSticker) activity.puzzleView.getStickers().get(1)).getTextData().text);
        click(activity, R.id.imgSaveText);

        activity.findViewById(R.id.save).performClick();
        // Saving starts the next activity with the file path in the "url" extra; the wait ends
        // once that start has been recorded.
        CollageFlowTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Bitmap image = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // Maps view pixels to saved-image pixels: a 1080-pixel image of a 360-pixel view gives 3,
        // so a centre at (100, 120) is read at (300, 360).
        float scale = image.getWidth() / (float) activity.puzzleView.getWidth();
        PointF at = sticker.getMappedCenter();
        // At the sticker's centre the saved image must show the colour of the artwork's pixel (32,
        // 32), within a distance of 30.
        int art = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sticker_p04_1).getPixel(32, 32);
        assertTrue(CollageFlowTest.distance(art, image.getPixel((int) (at.x * scale), (int) (at.y * scale))) < 30);
        // Walks every third pixel in row order, where index i is column i % width and row i /
        // width. More than 1000 pixels within 60 of the yellow show that the text was drawn into
        // the file.
        int yellow = 0;
        for (int i = 0; i < image.getWidth() * image.getHeight(); i += 3) {
            yellow += CollageFlowTest.distance(image.getPixel(i % image.getWidth(), i / image.getWidth()), 0xFFFFEB3B) < 60 ? 1 : 0;
        }
        assertTrue(yellow > 1000);
    }

    @Test
    public void alphaBarFollowsTheStickerAndBackClosesTheListThenClearsTheStickers() throws Exception {
        PuzzleViewActivity activity = CollageFlowTest.pickAndOpen(2);
        CollageFlowTest.click(activity.toolsRecycler, "Sticker");
        // Back from the sticker tool must return the editor to NONE mode.
        activity.onBackPressed();
        idle();
        assertEquals(ToolType.NONE, activity.currentMode);
        // the collage answers a tap on a piece again
        RectF piece = activity.puzzleView.getPuzzlePieces().get(0).getArea();
        // A drag that starts and ends at one point is a tap; a tap at the first piece's centre
        // must select that piece, giving mode PIECE.
        drag(activity.puzzleView, piece.centerX(), piece.centerY(), piece.centerX(), piece.centerY());
        assertEquals(ToolType.PIECE, activity.currentMode);
        activity.onBackPressed();
        idle();

        CollageFlowTest.click(activity.toolsRecycler, "Sticker");
        tapSticker(activity, 1);
        Sticker sticker = activity.puzzleView.getCurrentSticker();
        SeekBar alpha = activity.findViewById(R.id.stickerAlpha);
        // Bar progress maps one to one onto the sticker's alpha.
        alpha.setProgress(100);
        assertEquals(100, sticker.getAlpha());
        // A tap at (5, 5) misses the sticker, which deselects it and hides the bar.
        drag(activity.puzzleView, 5, 5, 5, 5);
        assertEquals(View.GONE, alpha.getVisibility());
        // The alpha is changed without the bar. Reselecting the sticker must load 50 into the bar
        // rather than keep the old 100.
        sticker.setAlpha(50);
        drag(activity.puzzleView, 160, 160, 160, 160);
        assertEquals(View.VISIBLE, alpha.getVisibility());
        assertEquals(50, alpha.getProgress());

        View add = activity.findViewById(R.id.addNewSticker);
        // Opening the list hides the add button. The first back closes the list and shows the
        // button again, keeping the one sticker; the second back leaves the tool and removes every
        // sticker.
        click(activity, R.id.addNewSticker);
        assertEquals(View.GONE, add.getVisibility());
        activity.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(1, activity.puzzleView.getStickers().size());
        activity.onBackPressed();
        idle();
        assertTrue(activity.puzzleView.getStickers().isEmpty());
        assertEquals(ToolType.NONE, activity.currentMode);
    }

    @Test
    public void doubleTapOnATextEditsItAndCancelKeepsIt() throws Exception {
        PuzzleViewActivity activity = CollageFlowTest.pickAndOpen(2);
        activity.toolsRecycler.scrollToPosition(6);
        idle();
        CollageFlowTest.click(activity.toolsRecycler, "Text");
        typeText("Hi", 1).findViewById(R.id.done_button).performClick();
        // Two taps at one spot make a double tap on the text, which opens the edit dialog filled
        // with the current text.
        drag(activity.puzzleView, 160, 160, 160, 160);
        drag(activity.puzzleView, 160, 160, 160, 160);
        idle();
        assertEquals("Hi", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text_input)).getText().toString());
        // Editing must change the existing sticker rather than add one: there is still one
        // sticker, now reading "Hey" in the colour of swatch 2.
        typeText("Hey", 2).findViewById(R.id.done_button).performClick();
        idle();
        assertEquals(1, activity.puzzleView.getStickers().size());
        TextSticker edited = (TextSticker) activity.puzzleView.getStickers().get(0);
        assertEquals("Hey", edited.getTextData().text);
        assertEquals(0xFFE53935, edited.getTextData().textColor);

        drag(activity.puzzleView, 160, 160, 160, 160);
        drag(activity.puzzleView, 160, 160, 160, 160);
        // Cancelling a second edit must leave the text shown and still selected.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        idle();
        assertTrue(edited.isShow());
        assertEquals(edited, activity.puzzleView.getCurrentSticker());
    }
}
