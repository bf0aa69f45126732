package com.amnix.skinsmoothness;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import app.nordeno.photoeditor.beautyphoto.Ui.activities.AB_tech_EraserActivity;

import java.util.ArrayDeque;

/**
 * The background eraser's canvas: shows the picture centred in the free area and edits its
 * pixels. Erase clears along the finger's path, unerase paints the original back, the magic wand
 * clears or restores the connected region of similar colour around a tap, position moves and
 * zooms the picture. Every change to the pixels can be undone and redone.
 */
public class EraserView extends View {
    /**
     * Values exchanged through setMode and getMode.
     */
    public static final int MODE_ERASE = 0;
    public static final int MODE_UNERASE = 1;
    public static final int MODE_MAGIC_REMOVE = 2;
    public static final int MODE_MAGIC_RESTORE = 3;
    public static final int MODE_POSITION = 4;

    /** The picture as it was (mirrored with the result) and the edited one. */
    private Bitmap original;
    private Bitmap result;
    private final Matrix matrix = new Matrix();
    private final Paint drawPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Paint brush;
    private final ArrayDeque<Bitmap[]> undoStack = new ArrayDeque<>();
    private final ArrayDeque<Bitmap[]> redoStack = new ArrayDeque<>();
    private int mode = MODE_ERASE;
    /**
     * Screen pixels. It is divided by the zoom at each touch-down.
     */
    private int eraseOffset = 40;
    /**
     * 0 matches only exact colours.
     */
    private int magicThreshold;
    /** Where the last magic tap was, in picture pixels, and the history entry it pushed. */
    private int magicX = -1;
    private int magicY = -1;
    private Bitmap[] magicState;
    private float lastX;
    private float lastY;
    private float lastSpan;

    public EraserView(Context context, Bitmap bitmap, int width, int height, int areaWidth, int areaHeight) {
        super(context);
        // Both copies are ARGB_8888 so pixels can become transparent. Only result is mutable and
        // drawn into.
        original = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The picture is scaled to width×height and then centred. For example, 800 wide in a 1080
        // area leaves 140 px each side.
        matrix.setTranslate((areaWidth - width) / 2f, (areaHeight - height) / 2f);
        matrix.preScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The brush width in screen pixels. */
    public void setEraseOffset(int size) {
        eraseOffset = size;
    }

    /** The largest difference of a colour channel that still counts as similar. */
    public void setMagicThreshold(int threshold) {
        magicThreshold = threshold;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // This matrix maps picture pixels to the screen. Touches use its inverse.
        canvas.drawBitmap(result, matrix, drawPaint);
    }

    public void refreshView() {
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == MODE_POSITION) {
            return move(event);
        }
        // Touches are mapped back to picture pixels, so edits land on the bitmap at any zoom or
        // offset.
        float[] p = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapPoints(p);
        int action = event.getActionMasked();
        if (mode == MODE_MAGIC_REMOVE || mode == MODE_MAGIC_RESTORE) {
            // Only on lift and only inside the bitmap. A fresh tap forgets the last entry, so it
            // gets its own undo step.
            if (action == MotionEvent.ACTION_UP && p[0] >= 0 && p[1] >= 0 && p[0] < result.getWidth() && p[1] < result.getHeight()) {
                magicX = (int) p[0];
                magicY = (int) p[1];
                magicState = null;
                applyMagic(mode == MODE_MAGIC_RESTORE);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // History is saved once per stroke, before the first mark.
            saveState();
            lastX = p[0];
            lastY = p[1];
            // one brush a stroke: mode, size and zoom don't change while the finger is down
            brush = new Paint(Paint.ANTI_ALIAS_FLAG);
            brush.setStrokeCap(Paint.Cap.ROUND);
            // Screen width over zoom. For example, 40 px at 2x zoom is 20 picture pixels.
            brush.setStrokeWidth(eraseOffset / matrix.mapRadius(1f));
            if (mode == MODE_UNERASE) {
                // SRC replaces alpha too, so erased parts come back opaque from the original.
                brush.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            } else {
                // CLEAR makes the touched pixels fully transparent.
                brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
        }
        // brush stays null until a first touch-down, so earlier moves draw nothing.
        if (brush != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
            // A touch that has not moved is drawn as a filled dot the width of the brush.
            if (lastX == p[0] && lastY == p[1]) {
                brush.setStyle(Paint.Style.FILL);
                new Canvas(result).drawCircle(lastX, lastY, brush.getStrokeWidth() / 2, brush);
            } else {
                brush.setStyle(Paint.Style.STROKE);
                new Canvas(result).drawLine(lastX, lastY, p[0], p[1], brush);
            }
            lastX = p[0];
            lastY = p[1];
            invalidate();
        }
        return true;
    }

    /** One finger drags the picture, two fingers zoom it about their midpoint. */
    private boolean move(MotionEvent event) {
        float x = 0;
        float y = 0;
        // The focus is the mean of the pointers that stay down. A lifting pointer is left out, so
        // the focus does not jump.
        int count = event.getPointerCount();
        boolean lifting = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP;
        for (int i = 0; i < count; i++) {
            if (!lifting || i != event.getActionIndex()) {
                x += event.getX(i);
                y += event.getY(i);
            }
        }
        // ACTION_POINTER_UP only comes with two or more pointers, so used is at least 1.
        int used = lifting ? count - 1 : count;
        x /= used;
        y /= used;
        float span = 0;
        for (int i = 0; i < count; i++) {
            if (!lifting || i != event.getActionIndex()) {
                span += Math.hypot(event.getX(i) - x, event.getY(i) - y);
            }
        }
        // Mean distance from the focus; for example, two fingers 200 px apart give 100.
        span /= used;
        // Only moves change the matrix. Down and up events just reset the focus and span, so
        // adding or lifting a finger causes no jump.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            // Zoom needs two fingers and an earlier span. For example, 150 / 100 zooms 1.5x about
            // the focus.
            if (used > 1 && lastSpan > 0 && span > 0) {
                matrix.postScale(span / lastSpan, span / lastSpan, x, y);
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }

    /** Clears (or brings back) the region of similar colour connected to the last magic tap. */
    private void applyMagic(boolean restore) {
        if (magicX < 0) {
            return;
        }
        // Repeating the same tap starts again from the state saved before it and reuses its undo
        // entry. This holds only while nothing else was pushed since.
        if (magicState != null && undoStack.peek() == magicState) {
            result = magicState[0].copy(Bitmap.Config.ARGB_8888, true);
            original = magicState[1];
        } else {
            saveState();
            // The entry this tap pushed, so a repeat can find it.
            magicState = undoStack.peek();
        }
        int w = original.getWidth();
        int h = original.getHeight();
        // Four arrays of w×h entries; for example, 4000×3000 is 12 million each.
        int[] colors = new int[w * h];
        int[] pixels = new int[w * h];
        original.getPixels(colors, 0, w, 0, 0, w, h);
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        // Similarity is judged on the original colours, so earlier erasing does not change the
        // region.
        int seed = colors[magicY * w + magicX];
        boolean[] seen = new boolean[w * h];
        // Each pixel is pushed at most once, as seen is set on push, so w×h slots never overflow.
        int[] stack = new int[w * h];
        int top = 0;
        stack[top++] = magicY * w + magicX;
        seen[magicY * w + magicX] = true;
        while (top > 0) {
            int i = stack[--top];
            pixels[i] = restore ? colors[i] : Color.TRANSPARENT;
            int x = i % w;
            // Left and right are dropped at row edges so the fill does not wrap. Up and down out
            // of range fail the bounds test.
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, i - w, i + w};
            for (int n : next) {
                if (n >= 0 && n < w * h && !seen[n] && similar(colors[n], seed)) {
                    seen[n] = true;
                    stack[top++] = n;
                }
            }
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        invalidate();
    }

    private boolean similar(int a, int b) {
        // Alpha is ignored. For example, threshold 10 accepts (108,95,110) against (100,100,100).
        return Math.abs(Color.red(a) - Color.red(b)) <= magicThreshold
                && Math.abs(Color.green(a) - Color.green(b)) <= magicThreshold
                && Math.abs(Color.blue(a) - Color.blue(b)) <= magicThreshold;
    }

    /** Redoes the last magic tap as a removal at the current threshold. */
    public void magicRemove() {
        applyMagic(false);
    }

    /** Redoes the last magic tap as a restore at the current threshold. */
    public void magicRestore() {
        applyMagic(true);
    }

    /** Flips the picture left to right. */
    public void mirror() {
        // Saved first, so the flip can be undone.
        saveState();
        Matrix flip = new Matrix();
        flip.setScale(-1, 1);
        // original is flipped too, so unerase and the magic wand stay aligned with result.
        original = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), flip, false);
        // Copied to a mutable ARGB_8888 bitmap so later strokes can draw on it.
        result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), flip, false)
                .copy(Bitmap.Config.ARGB_8888, true);
        invalidate();
    }

    private void saveState() {
        // result is copied because strokes draw into it. original is only ever replaced, never
        // drawn into, so it is shared.
        undoStack.push(new Bitmap[]{result.copy(Bitmap.Config.ARGB_8888, true), original});
        // A new edit drops the redo history.
        redoStack.clear();
        // the screen's undo and redo buttons follow the history
        AB_tech_EraserActivity screen = (AB_tech_EraserActivity) getContext();
        screen.updateUndoButton();
        screen.updateRedoButton();
    }

    private void restore(ArrayDeque<Bitmap[]> from, ArrayDeque<Bitmap[]> to) {
        // Nothing happens when there is nothing to restore.
        if (from.isEmpty()) {
            return;
        }
        // Pushed without copying, since result is replaced right after.
        to.push(new Bitmap[]{result, original});
        Bitmap[] state = from.pop();
        result = state[0];
        original = state[1];
        invalidate();
    }

    public void undo() {
        restore(undoStack, redoStack);
    }

    public void redo() {
        restore(redoStack, undoStack);
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /** The edited picture, transparent where it was erased. */
    public Bitmap getResultBitmap() {
        // A copy, so later edits do not change what the caller holds.
        return result.copy(Bitmap.Config.ARGB_8888, false);
    }
}
