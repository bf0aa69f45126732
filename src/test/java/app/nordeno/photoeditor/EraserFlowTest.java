/*
 * Robolectric tests that work the eraser activity through its own buttons and through made-up
 * touches on eraserView, then check the alpha in getResultBitmap. open writes a PNG of coloured
 * bands to a temporary file and passes its path as the "img" extra. stroke and tap take view
 * coordinates, and the assertions read picture coordinates (y minus 70). The three tests cover
 * erase with undo, redo and save handing off to the drip screen; the magic wand threshold; and
 * unerase after a mirror.
 */
package app.nordeno.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.nordeno.photoeditor.beautyphoto.Ui.activities.AB_tech_DripActivity;
import app.nordeno.photoeditor.beautyphoto.Ui.activities.AB_tech_EraserActivity;

import com.amnix.skinsmoothness.MediaRepository;
import com.beauty.beautycamera.selfiecamera.camera.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The background eraser as a user works it. The screen is 320x470 px, so a 200x100 picture is
 * shown at 320x160 from y = 70 of the view, and view (x, y) is picture (x, y - 70).
 */
@RunWith(RobolectricTestRunner.class)
public class EraserFlowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens the eraser on a 200x100 picture of three vertical bands. */
    private AB_tech_EraserActivity open(int left, int middle, int right) throws Exception {
        // The bands cover x 0–65, 66–132 and 133–199 of the source, so the comparison colours
        // decide which columns a region covers.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                picture.setPixel(x, y, x < 66 ? left : x < 133 ? middle : right);
            }
        }
        File file = tmp.newFile("in.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("img", file.getPath());
        return Robolectric.buildActivity(AB_tech_EraserActivity.class, intent).setup().get();
    }

    private void stroke(AB_tech_EraserActivity eraser, float x0, float x1, float y) {
        eraser.eraserView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y, 0));
        // Moves go every 10 px from x0 and stop at or before x1; the UP event always lands exactly
        // on x1. For example, 260 to 319 moves at 260 through 310 and lifts at 319.
        for (float x = x0; x <= x1; x += 10) {
            eraser.eraserView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        eraser.eraserView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y, 0));
    }

    private void tap(AB_tech_EraserActivity eraser, float x, float y) {
        eraser.eraserView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        eraser.eraserView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static int alpha(AB_tech_EraserActivity eraser, int x, int y) {
        return Color.alpha(eraser.eraserView.getResultBitmap().getPixel(x, y));
    }

    @Test
    public void eraseUndoRedoSaveOpensTheDripScreen() throws Exception {
        AB_tech_EraserActivity eraser = open(Color.RED, Color.RED, Color.RED);
        eraser.findViewById(R.id.brush_size_1_button).performClick();
        // A stroke at picture y 80 across nearly the whole width; the check at 371 shows the
        // erased band reaches at least 19 px below that line.
        stroke(eraser, 20, 300, 150);
        assertEquals(0, alpha(eraser, 160, 80));
        // the size tap greyed Undo out; the stroke brings it back
        assertTrue(eraser.findViewById(R.id.undoButton).isEnabled());
        eraser.findViewById(R.id.undoButton).performClick();
        assertEquals(255, alpha(eraser, 160, 80));
        eraser.findViewById(R.id.redoButton).performClick();
        eraser.findViewById(R.id.save).performClick();
        // Save is checked only after idle() has run the main looper's queued work, where the saved
        // bitmap and the started activity appear.
        shadowOf(Looper.getMainLooper()).idle();

        // MediaRepository.resultBitmap is static state that carries the result from the eraser to
        // the drip screen.
        Bitmap result = MediaRepository.resultBitmap;
        assertEquals(0, Color.alpha(result.getPixel(160, 80)));
        assertEquals(0, Color.alpha(result.getPixel(160, 99)));
        assertEquals(Color.RED, result.getPixel(160, 30));
        Intent next = shadowOf(eraser).getNextStartedActivity();
        assertEquals(AB_tech_DripActivity.class.getName(), next.getComponent().getClassName());
        AB_tech_DripActivity drip = Robolectric.buildActivity(AB_tech_DripActivity.class, next).setup().get();
        // assertSame checks that the drip screen shows the very bitmap object that was saved, not
        // a copy of it.
        assertSame(result, ((BitmapDrawable) ((ImageView) drip.findViewById(R.id.drip_image)).getDrawable()).getBitmap());
    }

    @Test
    public void magicWandThresholdDecidesTheRegionAndRedoesTheLastTap() throws Exception {
        // The left and middle greys differ only in red, by 0x8A - 0x80 = 10, so the threshold
        // decides whether the middle band joins a tap on the left band.
        AB_tech_EraserActivity eraser = open(0xFF808080, 0xFF8A8080, Color.BLUE);
        eraser.findViewById(R.id.magicButton).performClick();
        // The tap lands at picture (20, 50), inside the left band.
        tap(eraser, 20, 120);
        assertEquals(0, alpha(eraser, 50, 50));
        assertEquals(255, alpha(eraser, 160, 50));

        SeekBar bar = eraser.findViewById(R.id.magic_seekbar);
        bar.setProgress(20);
        // setProgress alone does not send onStopTrackingTouch, so the test calls it directly, as
        // the end of a drag would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(0, alpha(eraser, 50, 50));
        assertEquals(0, alpha(eraser, 160, 50));
        assertEquals(255, alpha(eraser, 300, 50));

        // the threshold change replaced the tap's result: one undo brings back the whole picture
        eraser.findViewById(R.id.undoButton).performClick();
        assertEquals(255, alpha(eraser, 50, 50));
        // canUndo is false here, which shows the threshold change did not add a second history
        // entry.
        assertFalse(eraser.eraserView.canUndo());

        // Redo brings back the left and middle bands erased; the restore tap on the middle band
        // then brings back only that band.
        eraser.findViewById(R.id.redoButton).performClick();
        eraser.findViewById(R.id.magic_restore_button).performClick();
        tap(eraser, 160, 120);
        assertEquals(0, alpha(eraser, 50, 50));
        assertEquals(255, alpha(eraser, 160, 50));
    }

    @Test
    public void unerasePaintsTheMirroredOriginalBack() throws Exception {
        AB_tech_EraserActivity eraser = open(Color.RED, Color.GREEN, Color.BLUE);
        // Undo on a fresh eraser has nothing to undo, and the picture stays unchanged.
        eraser.findViewById(R.id.undoButton).performClick();
        assertFalse(eraser.eraserView.canUndo());
        assertEquals(Color.RED, eraser.eraserView.getResultBitmap().getPixel(10, 50));

        // This stroke erases a strip at picture y 50, from x 0 to 60, inside the red band.
        stroke(eraser, 0, 60, 120);
        // Mirroring flips the result horizontally, so blue ends up at the left and the erased
        // strip lies near the right edge, around x 290.
        eraser.findViewById(R.id.mirrorButton).performClick();
        Bitmap mirrored = eraser.eraserView.getResultBitmap();
        assertEquals(Color.BLUE, mirrored.getPixel(10, 50));
        assertEquals(0, Color.alpha(mirrored.getPixel(290, 50)));

        eraser.findViewById(R.id.unerase_sub_button).performClick();
        // Unerase paints from the original, which was mirrored as well, so red comes back where
        // the erased red strip now lies.
        stroke(eraser, 260, 319, 120);
        assertEquals(Color.RED, eraser.eraserView.getResultBitmap().getPixel(290, 50));
    }
}
