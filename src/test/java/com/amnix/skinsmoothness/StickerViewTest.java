/*
 * Exercises StickerView at a fixed 400x400 size with five icons and one red 40x40 drawable sticker
 * by sending whole touch gestures. It reads back the sticker's mapped corners and centre, the
 * current sticker, the listener calls, and the touches that fall through to the view's own
 * onTouchEvent. The listener is a dynamic proxy that logs method names into calls. The overridden
 * onTouchEvent stands for the collage under the stickers and logs into collageTouches. Corner
 * pairs are read from getMappedCorners: entries 0-1 are the first corner, 2-3 carry the flip and
 * edit icons, and 4-5 the align icon.
 */
package com.amnix.skinsmoothness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A 400x400 view; its red sticker starts at 100..300 on both axes. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    private final List<String> calls = new ArrayList<>();
    private final List<String> collageTouches = new ArrayList<>();
    private StickerView view;
    private Sticker sticker;
    private float iconRadius;
    private long time;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Consumes every event so the rest of a gesture keeps arriving, and logs each action name.
        view = new StickerView(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                collageTouches.add(MotionEvent.actionToString(event.getActionMasked()));
                return true;
            }
        };
        // Measuring and laying out at exactly 400 gives the view its size without attaching it to
        // a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        // The icon radius is taken as 14 dp in pixels; touches near icons are placed in multiples
        // of it.
        iconRadius = 14 * context.getResources().getDisplayMetrics().density;
        // Gravity picks the corner each icon sits on, as the tests show. 0 at the first corner
        // removes, 3 at the opposite corner zooms, 1 holds both flip and edit, and 2 aligns.
        view.setIcons(Arrays.asList(icon(0, new RemoveIconEvent()), icon(3, new ZoomIconEvent()),
                icon(1, new FlipIconEvent()), icon(1, new EditIconEvent()), icon(2, new AlignHorizontallyIconEvent())));
        view.setOnStickerOperationListener((StickerView.OnStickerOperationListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{StickerView.OnStickerOperationListener.class},
                (proxy, method, args) -> method.getName().startsWith("onTouch") || !calls.add(method.getName()) ? null : null));
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        sticker = new DrawableSticker(new BitmapDrawable(context.getResources(), red));
        view.addSticker(sticker);
    }

    private static BitmapStickerIcon icon(int gravity, StickerIconEvent event) {
        BitmapStickerIcon icon = new BitmapStickerIcon(new ColorDrawable(Color.BLUE), gravity, "");
        icon.setIconEvent(event);
        return icon;
    }

    /**
     * Each gesture starts 1000 ms after the previous one, so separate gestures stay far apart in
     * time. The arguments are x, y pairs: the first is the down, the middle ones are moves, and
     * the last is repeated as the up, so a single pair makes a tap.
     */
    private void touch(float... xy) {
        time += 1000;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + xy.length, MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    private void assertCorner(float x, float y) {
        float[] corners = sticker.getMappedCorners();
        assertEquals(x, corners[0], 0.5f);
        assertEquals(y, corners[1], 0.5f);
    }

    @Test
    public void touchSelectsDragsAndStaysInsideWhileOutsideGoesToTheCollage() {
        assertEquals(Arrays.asList("onAddSticker"), calls);
        assertSame(sticker, view.getCurrentSticker());
        // (380, 20) misses the sticker, so the sticker is deselected and the whole gesture goes to
        // the collage.
        touch(380, 20);
        assertNull(view.getCurrentSticker());
        assertEquals(Arrays.asList("ACTION_DOWN", "ACTION_UP"), collageTouches);
        // The drag of (+50, +40) moves the first corner from (100, 100) to (150, 140) and never
        // reaches the collage.
        touch(200, 200, 230, 220, 250, 240);
        assertSame(sticker, view.getCurrentSticker());
        assertCorner(150, 140);
        assertEquals(Arrays.asList("onAddSticker", "onStickerTouchOutside", "onStickerTouchedDown", "onStickerDragFinished"), calls);
        assertEquals(2, collageTouches.size());
        view.setConstrained(true);
        // Once constrained, a drag of +1000 would put the centre x at 1250; it stops at 400, the
        // view's right edge.
        touch(250, 240, 1250, 240);
        assertEquals(400, sticker.getMappedCenter().x, 0.5f);
    }

    @Test
    public void iconsZoomFlipAlignAndRemoveTheSelectedSticker() {
        // Dragging the zoom icon from (300, 300) to (0, 400) doubles its distance from the centre
        // (200, 200) and turns it by 90 degrees. The first corner, offset (-100, -100), becomes
        // (200, -200) from the centre, that is (400, 0).
        touch(300, 300, 0, 400);
        assertCorner(400, 0);
        assertEquals("onStickerZoomFinished", calls.get(calls.size() - 1));
        // Scale 5 and a shift of 100 put the 40-pixel bitmap back at 100..300, unturned.
        sticker.getMatrix().setScale(5, 5);
        sticker.getMatrix().postTranslate(100, 100);
        touch(300, 100);
        assertEquals("onStickerFlipped", calls.get(calls.size() - 1));
        // The flip mirrors the sticker about its centre, so the first corner moves from (100, 100)
        // to (300, 100) while the centre stays at x 200.
        assertCorner(300, 100);
        assertEquals(200, sticker.getMappedCenter().x, 0.5f);
        sticker.getMatrix().postTranslate(-50, 30);
        float[] corners = sticker.getMappedCorners();
        touch(corners[4], corners[5]);
        // After the shift the centre is (150, 230); the align icon brings x back to 200, the
        // middle of the view, and leaves y alone.
        assertEquals(200, sticker.getMappedCenter().x, 0.5f);
        assertEquals(230, sticker.getMappedCenter().y, 0.5f);
        corners = sticker.getMappedCorners();
        touch(corners[0], corners[1]);
        assertEquals("onStickerDeleted", calls.get(calls.size() - 1));
        assertTrue(view.getStickers().isEmpty());
        assertNull(view.getCurrentSticker());
    }

    @Test
    public void theEditIconOnATextStickerAsksForAnEdit() {
        TextSticker text = new TextSticker(RuntimeEnvironment.getApplication(), new TextData("Hi", Color.BLACK));
        view.addSticker(text);
        float[] corners = text.getMappedCorners();
        // The edit icon shares gravity 1 with flip, so it is touched 2.4 radii in from that
        // corner; on a text sticker it reports onStickerDoubleTapped.
        touch(corners[2] - 2.4f * iconRadius, corners[3]);
        assertEquals("onStickerDoubleTapped", calls.get(calls.size() - 1));
        calls.clear();
        touch(200, 200);
        assertEquals(Arrays.asList("onStickerTouchedDown", "onStickerClicked"), calls);
        // The text is removed straight from the list and the drawable sticker is selected by hand.
        // The same edit spot must then call no listener method at all.
        view.getStickers().remove(text);
        view.setHandlingSticker(sticker);
        calls.clear();
        corners = sticker.getMappedCorners();
        touch(corners[2] - 2.4f * iconRadius, corners[3]);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void alphaAndTheStickerBitmapHoldTheStickersAlone() {
        sticker.setAlpha(128);
        Bitmap bitmap = view.createStickerBitmap();
        for (int xy : new int[]{200, 101}) {
            // At the centre and one pixel inside a corner, the bitmap must be half-transparent
            // pure red; a blue of 0 shows that no icon lies over it.
            assertEquals(128, Color.alpha(bitmap.getPixel(xy, xy)), 2);
            assertEquals(255, Color.red(bitmap.getPixel(xy, xy)), 2);
            assertEquals(0, Color.blue(bitmap.getPixel(xy, xy)));
        }
        // Outside the sticker the bitmap stays transparent, and so does a point inside the zoom
        // icon at (300, 300), so only the stickers are drawn into it.
        assertEquals(0, Color.alpha(bitmap.getPixel(50, 50)));
        assertEquals(0, Color.alpha(bitmap.getPixel(300 + (int) iconRadius / 2, 300 + (int) iconRadius / 2)));
    }
}
