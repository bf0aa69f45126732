package app.nordeno.photoeditor.collage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amnix.skinsmoothness.ImageItem;
import com.amnix.skinsmoothness.MediaRepository;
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

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import app.nordeno.photoeditor.Host;
import app.nordeno.photoeditor.beautyphoto.Ui.activities.PuzzleViewActivity;
import app.nordeno.photoeditor.features.sticker.adapter.RecyclerTabLayout;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: stickers and text over a collage of a red and a green picture. */
@RunWith(RobolectricTestRunner.class)
public class StickerFlowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws IOException {
        Host.createProviders();
        MediaRepository.galleryImages.clear();
        for (int color : CollageFlowTest.COLORS) {
            File file = CollageFlowTest.picture(tmp.newFile(), color, color, 120, 90);
            MediaRepository.galleryImages.add(new ImageItem(file.getPath(), "1", "Camera", file.getParent(), 0));
        }
    }

    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void click(PuzzleViewActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the sticker at index on the sticker page shown. */
    private static void tapSticker(PuzzleViewActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.sticker_viewpaper);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView page = (RecyclerView) pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                page.getChildAt(index).performClick();
            }
        }
        idle();
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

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
        tabs.getChildAt(3).performClick();
        idle();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.sticker_viewpaper)).getCurrentItem());
        assertEquals(3, ((RecyclerTabLayout.Adapter<?>) tabs.getAdapter()).getCurrentIndicatorPosition());
        tapSticker(activity, 0);
        Sticker sticker = activity.puzzleView.getCurrentSticker();
        assertEquals(1, activity.puzzleView.getStickers().size());
        SeekBar alpha = activity.findViewById(R.id.stickerAlpha);
        assertEquals(View.VISIBLE, alpha.getVisibility());
        drag(activity.puzzleView, 160, 160, 90, 90);
        Host.screenshot(activity, new File("/tmp/shots/sticker1.png")); //TMP
        click(activity, R.id.imgSaveSticker);

        activity.toolsRecycler.scrollToPosition(6);
        idle();
        CollageFlowTest.click(activity.toolsRecycler, "Text");
        Dialog dialog = typeText("Hi", 3);
        Host.screenshot(activity, new File("/tmp/shots/sticker2.png")); //TMP
        dialog.findViewById(R.id.done_button).performClick();
        idle();
        assertEquals(2, activity.puzzleView.getStickers().size());
        Sticker text = activity.puzzleView.getStickers().get(1);
        assertEquals("Hi", ((TextSticker) text).getTextData().text);
        Host.screenshot(activity, new File("/tmp/shots/sticker3.png")); //TMP
        click(activity, R.id.imgSaveText);

        activity.findViewById(R.id.save).performClick();
        CollageFlowTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        Bitmap image = BitmapFactory.decodeFile(share.getStringExtra("url"));
        float scale = image.getWidth() / (float) activity.puzzleView.getWidth();
        PointF at = sticker.getMappedCenter();
        int art = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sticker_p04_1).getPixel(32, 32);
        assertTrue(CollageFlowTest.distance(art, image.getPixel((int) (at.x * scale), (int) (at.y * scale))) < 30);
        int yellow = 0;
        float[] c = text.getMappedCorners();
        for (int x = (int) (c[0] * scale); x < c[6] * scale; x++) {
            for (int y = (int) (c[1] * scale); y < c[7] * scale; y++) {
                yellow += CollageFlowTest.distance(image.getPixel(x, y), 0xFFFFEB3B) < 60 ? 1 : 0;
            }
        }
        assertTrue("text pixels " + yellow, yellow > 1000);
    }
}
