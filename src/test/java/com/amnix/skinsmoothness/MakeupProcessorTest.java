/*
 * Checks MakeupProcessor on a sample portrait whose landmarks Feature.detectFaces reads from a
 * ".landmarks" file beside it: eight face points, or twelve with the eyes. Each test builds a
 * processor, sets colours and strengths as fields, then calls smoothSkin and applyMakeup. It
 * compares getBitmap with the untouched portrait box by box, using change() and grain(). The boxes
 * are fixed pixel squares of this portrait, so they must follow any change to the picture or its
 * landmarks.
 */
package com.amnix.skinsmoothness;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;

import com.cloudream.ishow.algorithm.Feature;
import com.cloudream.ishow.algorithm.Makeup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the makeup editor rests on, on the sample portrait and its landmarks. */
@RunWith(RobolectricTestRunner.class)
public class MakeupProcessorTest {
    /**
     * The path is relative to the working directory of the test run; the landmark file is found by
     * appending ".landmarks" to it.
     */
    private static final String PORTRAIT = "stubs/data/camera/portrait.jpg";
    private Context context;
    private Bitmap portrait;
    private PointF[] face;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        portrait = BitmapFactory.decodeFile(PORTRAIT);
        face = Feature.detectFaces(context, portrait, PORTRAIT);
    }

    /**
     * Fixes the blush shape and the black brow and lash colours, so each test sets only what it
     * checks.
     */
    private MakeupProcessor processor() {
        MakeupProcessor processor = new MakeupProcessor(context, portrait, face);
        processor.blushShape = Makeup.BlushShape.DISK;
        processor.browColor = Color.BLACK;
        processor.eyelashColor = Color.BLACK;
        return processor;
    }

    /** The summed colour change over a box, from a to b. */
    private static long change(Bitmap a, Bitmap b, int left, int top, int size) {
        long sum = 0;
        for (int y = top; y < top + size; y++) {
            for (int x = left; x < left + size; x++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                sum += Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q)) + Math.abs(Color.blue(p) - Color.blue(q));
            }
        }
        return sum;
    }

    /** How much neighbouring pixels differ over a box: the skin's grain. */
    private static long grain(Bitmap bitmap, int left, int top, int size) {
        long sum = 0;
        for (int y = top; y < top + size; y++) {
            for (int x = left; x < left + size; x++) {
                sum += Math.abs(Color.green(bitmap.getPixel(x, y)) - Color.green(bitmap.getPixel(x + 1, y)));
            }
        }
        return sum;
    }

    @Test
    public void smoothingStrengthZeroKeepsTheSkinAndHighSmoothsOnlyTheFace() {
        MakeupProcessor processor = processor();
        processor.smoothSkin(0f);
        processor.applyMakeup();
        // kept is checked after the second run, so the test holds only if a later applyMakeup
        // leaves an already returned bitmap's pixels as they were.
        Bitmap kept = processor.getBitmap();
        processor.smoothSkin(1000f);
        processor.applyMakeup();
        Bitmap smooth = processor.getBitmap();

        assertEquals(0, change(portrait, kept, 180, 420, 30));
        // Strength 1000 must cut the cheek box's grain to under a third. It must leave the corner
        // box outside the face unchanged, and change the box at (213, 338) by under 3 a pixel on
        // average.
        assertTrue(grain(smooth, 180, 420, 30) * 3 < grain(portrait, 180, 420, 30));
        assertEquals(0, change(portrait, smooth, 10, 10, 30));
        assertTrue(change(portrait, smooth, 213, 338, 10) < 300);
    }

    @Test
    public void itemsOfValueZeroPaintNothingAndOthersPaintTheirPlace() {
        MakeupProcessor processor = processor();
        // Strengths alone paint nothing, since no colour or drawable has been chosen yet; the
        // whole 600-pixel box must still match the portrait.
        processor.lipstickStrength = 150;
        processor.blushStrength = 0.2f;
        processor.browStrength = 1f;
        processor.eyelashStrength = 1f;
        processor.smoothSkin(0f);
        processor.applyMakeup();
        assertEquals(0, change(portrait, processor.getBitmap(), 0, 0, 600));

        processor.lipstick = 0xFF8E24AA;
        processor.blush = 0xFFF06292;
        processor.iris = com.beauty.beautycamera.selfiecamera.camera.R.drawable.iris_blue;
        processor.applyMakeup();
        Bitmap made = processor.getBitmap();
        assertTrue(processor.eyesDetected);
        // Once colours and the iris are chosen, the boxes must change by more than 60 a pixel at
        // (290, 485) and (225, 335), and by more than 10 at (200, 420). The box at (280, 180) must
        // stay untouched.
        assertTrue(change(portrait, made, 290, 485, 10) > 100 * 60);
        assertTrue(change(portrait, made, 200, 420, 10) > 100 * 10);
        assertTrue(change(portrait, made, 225, 335, 10) > 100 * 60);
        assertEquals(0, change(portrait, made, 280, 180, 40));
    }

    @Test
    public void strengthsScaleTheirItems() {
        MakeupProcessor processor = processor();
        processor.smoothSkin(0f);
        processor.lipstick = 0xFF8E24AA;
        processor.blush = 0xFFF06292;
        processor.lipstickStrength = 80;
        processor.blushStrength = 0f;
        processor.applyMakeup();
        Bitmap weak = processor.getBitmap();
        processor.lipstickStrength = 180;
        processor.blushStrength = 0.2f;
        processor.applyMakeup();
        Bitmap strong = processor.getBitmap();

        long weakLips = change(portrait, weak, 290, 485, 10);
        assertTrue(weakLips > 0);
        // Raising the lipstick strength from 80 to 180 must more than double the change in the lip
        // box. A blush strength of 0 paints nothing even with a colour set.
        assertTrue(change(portrait, strong, 290, 485, 10) > 2 * weakLips);
        assertEquals(0, change(portrait, weak, 200, 420, 10));
        assertTrue(change(portrait, strong, 200, 420, 10) > 0);
    }

    @Test
    public void landmarksWithoutEyesLeaveTheEyesAlone() {
        // Keeping only the first FACE_POINTS points drops the four eye corners, as a landmark file
        // without them would.
        PointF[] faceOnly = java.util.Arrays.copyOf(face, Feature.FACE_POINTS);
        MakeupProcessor processor = new MakeupProcessor(context, portrait, faceOnly);
        processor.brow = com.beauty.beautycamera.selfiecamera.camera.R.drawable.brow_straight;
        processor.browStrength = 1f;
        processor.iris = com.beauty.beautycamera.selfiecamera.camera.R.drawable.iris_blue;
        processor.smoothSkin(0f);
        processor.applyMakeup();
        // Without eyes, the brow and iris must be skipped and the 80-pixel box at (190, 280) left
        // as it was.
        assertFalse(processor.eyesDetected);
        assertEquals(0, change(portrait, processor.getBitmap(), 190, 280, 80));
    }
}
