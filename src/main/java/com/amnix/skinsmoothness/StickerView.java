/*
 * Keeps an ordered list of stickers over a subclass's drawing and handles their selection,
 * dragging, flipping and icon actions. Drawing puts down the stickers first; for the selected
 * sticker it then adds a frame along its mapped corners and its icons, placed by placeIcons. Touch
 * goes through handleStickerTouch before the normal dispatch. ACTION_DOWN picks an icon of the
 * selected sticker first, otherwise the topmost shown sticker. It stores the start point, the
 * sticker's matrix, its centre, and the finger's distance and angle from that centre. MOVE and
 * zoomAndRotateCurrentSticker rebuild the matrix from those stored values on every event.
 */
package com.amnix.skinsmoothness;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that holds stickers over whatever its subclass draws (PuzzleView draws the collage).
 * <p>
 * Contract for subclasses:
 * <ul>
 * <li>Draw your own content in {@code onDraw(Canvas)} as usual. The stickers, and the frame and
 * icons of the selected one, are drawn afterwards in {@link #dispatchDraw(Canvas)}, so they always
 * lie on top. Don't override dispatchDraw (or call super at its end).</li>
 * <li>Touches are offered to the stickers first, in {@link #dispatchTouchEvent(MotionEvent)}: a
 * gesture whose ACTION_DOWN falls on a shown sticker or on an icon of the selected one belongs to
 * the stickers, and the subclass's {@code onTouchEvent} never sees it. Any other gesture deselects
 * the sticker (onStickerTouchOutside) and then reaches {@code onTouchEvent} unchanged. Don't
 * override dispatchTouchEvent. Stickers stay touchable whatever the subclass's own switches say.</li>
 * </ul>
 */
public class StickerView extends View {
    public interface OnStickerOperationListener {
        void onStickerDeleted(Sticker sticker);

        void onAddSticker(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerTouchOutside();

        void onStickerTouchedDown(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onTouchDown(float x, float y);

        void onTouchDrag(float dx, float dy);

        void onTouchUp(float dx, float dy);

        void onStickerZoomFinished(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Replaced, not copied, by setIcons; placeIcons repositions these same icon objects.
     */
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The touched sticker's matrix at ACTION_DOWN; drags and zooms rebuild the sticker's matrix
     * from it on each move.
     */
    private final Matrix downMatrix = new Matrix();
    private OnStickerOperationListener listener;
    /**
     * The selected sticker, or null; setHandlingSticker keeps the previous non-null one in
     * lastHandlingSticker.
     */
    private Sticker handlingSticker;
    private Sticker lastHandlingSticker;
    private BitmapStickerIcon currentIcon;
    /**
     * When true, drags keep the sticker's centre inside the view's bounds.
     */
    private boolean constrained;
    /**
     * True from a DOWN claimed by a sticker or icon until its UP or CANCEL; while false, MOVE and
     * UP fall through to the normal dispatch.
     */
    private boolean inGesture;
    /**
     * Set once the finger passes the touch slop; it is what separates a click from a drag.
     */
    private boolean moved;
    private float downX;
    private float downY;
    /**
     * Centre of the touched sticker at DOWN, in view coordinates; it is the pivot for both
     * distance and rotation.
     */
    private PointF midPoint = new PointF();
    private float oldDistance;
    private float oldRotation;
    /**
     * Together with lastTapTime, records the sticker and event time of the last plain tap, which
     * the next DOWN checks for a double tap.
     */
    private Sticker lastTapSticker;
    private long lastTapTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        framePaint.setColor(Color.WHITE);
        // A 2 dp white stroke with a black shadow of radius 2 for the selection frame.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return listener;
    }

    /** The live list of stickers, bottom first. */
    public List<Sticker> getStickers() {
        return stickers;
    }

    /** The selected sticker, or null. */
    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    /** The sticker selected last before the selection was cleared. */
    public Sticker getLastHandlingSticker() {
        return lastHandlingSticker;
    }

    public void setHandlingSticker(Sticker sticker) {
        // Only a non-null selection is remembered, so clearing the selection twice still keeps the
        // sticker that was cleared first.
        if (handlingSticker != null) {
            lastHandlingSticker = handlingSticker;
        }
        handlingSticker = sticker;
        invalidate();
    }

    /** Shows and selects again the sticker selected last (e.g. after a cancelled edit). */
    public void restoreLastHandlingSticker() {
        // Does nothing if the remembered sticker has since been removed from the list.
        if (lastHandlingSticker != null && stickers.contains(lastHandlingSticker)) {
            lastHandlingSticker.setShow(true);
            handlingSticker = lastHandlingSticker;
            invalidate();
        }
    }

    /** Adds the sticker at the centre, its longer side half the view's shorter side, and selects it. */
    public void addSticker(Sticker sticker) {
        // Before layout, when the size is still zero, the sticker keeps whatever matrix it already
        // has.
        if (getWidth() > 0 && getHeight() > 0) {
            // For example, a 1080x1920 view and a 400x200 sticker give a scale of 540 / 400 =
            // 1.35, placing the sticker at (270, 825).
            float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(sticker.getWidth(), sticker.getHeight());
            sticker.getMatrix().setScale(scale, scale);
            sticker.getMatrix().postTranslate((getWidth() - sticker.getWidth() * scale) / 2f,
                    (getHeight() - sticker.getHeight() * scale) / 2f);
        }
        stickers.add(sticker);
        // The new sticker is last in the list, so it is drawn on top, and selecting it puts the
        // frame and icons on it.
        setHandlingSticker(sticker);
        if (listener != null) {
            listener.onAddSticker(sticker);
        }
    }

    public void removeCurrentSticker() {
        Sticker sticker = handlingSticker;
        if (sticker == null) {
            return;
        }
        // handlingSticker is cleared directly, not through setHandlingSticker, so
        // lastHandlingSticker is left unchanged; restoreLastHandlingSticker's contains check skips
        // a sticker removed here.
        stickers.remove(sticker);
        handlingSticker = null;
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
        invalidate();
    }

    /** Mirrors the selected sticker left to right in place. */
    public void flipCurrentSticker() {
        Sticker sticker = handlingSticker;
        if (sticker == null) {
            return;
        }
        // preScale works in the sticker's own coordinates, so the mirror is about its content
        // centre whatever its current position, rotation and scale.
        sticker.getMatrix().preScale(-1, 1, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
        if (listener != null) {
            listener.onStickerFlipped(sticker);
        }
        invalidate();
    }

    /** Scales and rotates the selected sticker about its centre as the touch moves from where it went down. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        // A zero start distance, meaning the touch went down on the centre itself, leaves the
        // sticker unchanged.
        if (handlingSticker == null || oldDistance == 0) {
            return;
        }
        // The scale is the ratio of the finger's current distance from midPoint to its distance at
        // DOWN: 100 px then and 150 px now gives 1.5.
        float scale = distance(event.getX(), event.getY()) / oldDistance;
        Matrix matrix = handlingSticker.getMatrix();
        // Starting from downMatrix each time makes the result depend only on the current touch
        // position, not on earlier moves.
        matrix.set(downMatrix);
        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
        // The turn is the change, in degrees, of the finger's angle around midPoint since DOWN.
        matrix.postRotate(rotation(event.getX(), event.getY()) - oldRotation, midPoint.x, midPoint.y);
        invalidate();
    }

    /** The stickers alone, without frame or icons, on a transparent bitmap of the view's size. */
    public Bitmap createStickerBitmap() {
        // Math.max(1, ...) keeps a view that has not been laid out from requesting a zero-size
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Stickers are drawn in list order, so later ones cover earlier ones.
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // An absent or hidden selection gets no frame and no icons.
        if (handlingSticker == null || !handlingSticker.isShow()) {
            return;
        }
        float[] c = handlingSticker.getMappedCorners();
        // Four segments join left-top, right-top, right-bottom and left-bottom and close back to
        // the start, so the frame follows any rotation.
        canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[6], c[7],
                c[6], c[7], c[4], c[5], c[4], c[5], c[0], c[1]}, framePaint);
        // Icons are placed again on every draw, so they track the sticker's latest matrix.
        placeIcons(c);
        for (BitmapStickerIcon icon : icons) {
            icon.draw(canvas);
        }
    }

    /** Puts each icon at its corner of the selected sticker; icons sharing a corner line up along the edge. */
    private void placeIcons(float[] c) {
        // Icons have a 14 dp radius; icons sharing a corner are spaced 2.4 radii apart along the
        // edge.
        float radius = 14 * getResources().getDisplayMetrics().density;
        int[] atCorner = new int[4];
        for (BitmapStickerIcon icon : icons) {
            int g = icon.getGravity();
            // The gravity must be 0 to 3, an index into the corner list. XOR with 1 pairs corners
            // 0 with 1 and 2 with 3, so extra icons walk along the top or bottom edge towards the
            // partner corner.
            int other = g ^ 1;
            float dx = c[2 * other] - c[2 * g];
            float dy = c[2 * other + 1] - c[2 * g + 1];
            float len = (float) Math.hypot(dx, dy);
            // step is a fraction of the edge: the second icon on a 200 px edge with a radius of 42
            // sits 0.504 of the way along. On a zero-length edge, every icon stays on the corner.
            float step = len == 0 ? 0 : atCorner[g]++ * 2.4f * radius / len;
            icon.setPosition(c[2 * g] + dx * step, c[2 * g + 1] + dy * step, radius);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Sticker handling comes first; when it returns false, the event goes on to the normal
        // View dispatch and the subclass's onTouchEvent.
        return handleStickerTouch(event) || super.dispatchTouchEvent(event);
    }

    private boolean handleStickerTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentIcon = findIcon(x, y);
                // An icon acts on the selected sticker; otherwise the topmost shown sticker under
                // the finger is used.
                Sticker touched = currentIcon != null ? handlingSticker : findSticker(x, y);
                inGesture = touched != null;
                if (!inGesture) {
                    // A down outside every sticker and icon clears the selection and returns
                    // false, so the subclass gets the gesture.
                    setHandlingSticker(null);
                    if (listener != null) {
                        listener.onStickerTouchOutside();
                    }
                    return false;
                }
                moved = false;
                downX = x;
                downY = y;
                // Records the start state that both MOVE and zoomAndRotateCurrentSticker rebuild
                // from.
                downMatrix.set(touched.getMatrix());
                midPoint = touched.getMappedCenter();
                oldDistance = distance(x, y);
                oldRotation = rotation(x, y);
                if (listener != null) {
                    listener.onTouchDown(x, y);
                }
                if (currentIcon != null) {
                    if (currentIcon.getIconEvent() != null) {
                        currentIcon.getIconEvent().onActionDown(this, event);
                    }
                } else {
                    // A down on the same sticker within the system double-tap timeout of the last
                    // plain tap's UP counts as a double tap.
                    boolean doubleTap = touched == lastTapSticker
                            && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
                    setHandlingSticker(touched);
                    if (listener != null) {
                        listener.onStickerTouchedDown(touched);
                        if (doubleTap) {
                            // Clearing the remembered sticker stops a third quick tap from
                            // counting as another double tap.
                            lastTapSticker = null;
                            listener.onStickerDoubleTapped(touched);
                        }
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!inGesture) {
                    return false;
                }
                // Until the finger leaves the touch slop, the event is still consumed but nothing
                // moves, so small jitter stays a click.
                if (!moved && Math.hypot(x - downX, y - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                moved = true;
                if (currentIcon != null) {
                    if (currentIcon.getIconEvent() != null) {
                        currentIcon.getIconEvent().onActionMove(this, event);
                    }
                } else if (handlingSticker != null) {
                    // The drag offset is the total distance since DOWN, applied to downMatrix, so
                    // offsets do not pile up across moves.
                    handlingSticker.getMatrix().set(downMatrix);
                    handlingSticker.getMatrix().postTranslate(x - downX, y - downY);
                    if (constrained) {
                        PointF center = handlingSticker.getMappedCenter();
                        // Shifts the sticker so its centre lies within 0 to width and 0 to height;
                        // for example, a centre at x -30 moves by +30.
                        handlingSticker.getMatrix().postTranslate(clamp(center.x, getWidth()) - center.x,
                                clamp(center.y, getHeight()) - center.y);
                    }
                }
                if (listener != null) {
                    listener.onTouchDrag(x - downX, y - downY);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!inGesture) {
                    return false;
                }
                inGesture = false;
                boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
                if (currentIcon != null) {
                    // Icon actions run only on a real UP; a cancelled gesture does not trigger
                    // them.
                    if (up && currentIcon.getIconEvent() != null) {
                        currentIcon.getIconEvent().onActionUp(this, event);
                    }
                } else if (handlingSticker != null && listener != null) {
                    // A gesture that moved reports a finished drag even when cancelled, while a
                    // click needs a real UP.
                    if (moved) {
                        listener.onStickerDragFinished(handlingSticker);
                    } else if (up) {
                        listener.onStickerClicked(handlingSticker);
                    }
                }
                // Only a plain tap on a sticker arms the double-tap check; drags and icon touches
                // do not.
                if (up && !moved && currentIcon == null) {
                    lastTapSticker = handlingSticker;
                    lastTapTime = event.getEventTime();
                }
                if (listener != null) {
                    listener.onTouchUp(x - downX, y - downY);
                }
                currentIcon = null;
                invalidate();
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only while a sticker gesture
                // is in progress.
                return inGesture;
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (handlingSticker == null || !handlingSticker.isShow()) {
            return null;
        }
        // Places the icons from the current corners first, so the hit test matches where they
        // would be drawn even before the next draw.
        placeIcons(handlingSticker.getMappedCorners());
        for (BitmapStickerIcon icon : icons) {
            if (icon.contains(x, y)) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        // Searching from the end of the list means the topmost drawn sticker wins where stickers
        // overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (sticker.isShow() && sticker.contains(x, y)) {
                return sticker;
            }
        }
        return null;
    }

    private float distance(float x, float y) {
        return (float) Math.hypot(x - midPoint.x, y - midPoint.y);
    }

    private float rotation(float x, float y) {
        // atan2 gives angles from -180 to 180 degrees; callers use only the difference between two
        // such angles.
        return (float) Math.toDegrees(Math.atan2(y - midPoint.y, x - midPoint.x));
    }

    private static float clamp(float value, float max) {
        return Math.max(0, Math.min(max, value));
    }
}
