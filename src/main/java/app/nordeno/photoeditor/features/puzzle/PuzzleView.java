/*
 * Lays out a collage and handles taps and drags on it. placePieces turns each layout area's
 * fractions into pixels at the view's current size, inset by the padding, so it runs again after a
 * layout, padding or size change and after each added piece. Pieces pair with areas by index, and
 * a piece is added only while free areas remain. handlingPiece is the selection that drawing,
 * touch, flip, rotate and replace all act on; those calls do nothing while it is null.
 */
package app.nordeno.photoeditor.features.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.amnix.skinsmoothness.AspectRatio;
import com.amnix.skinsmoothness.PuzzlePiece;
import com.amnix.skinsmoothness.StickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage: each piece's picture cropped into its area of the layout, with padding and rounded
 * corners, over the view's background; the stickers of StickerView go on top. A tap on a piece
 * selects it (outlined, with handle bars), a tap elsewhere unselects; while pieces are editable a
 * drag moves the selected piece's picture. With touch off, touches go to the stickers.
 */
public class PuzzleView extends StickerView {
    public interface OnPieceSelectedListener {
        void onPieceSelected(PuzzlePiece piece, int position);
    }

    public interface OnPieceUnSelectedListener {
        void onPieceUnSelected();
    }

    /**
     * Null until setPuzzleLayout is called; addPiece, onSizeChanged and the setters check for null
     * before placing pieces.
     */
    private PuzzleLayout puzzleLayout;
    private final List<PuzzlePiece> puzzlePieces = new ArrayList<>();
    /**
     * Can be set from outside to a piece that is not in the list, so onDraw outlines it only when
     * the list contains it.
     */
    private PuzzlePiece handlingPiece;
    /**
     * The selection before the last tap changed it, or whatever setPreviousHandlingPiece gave;
     * cleared only by setPuzzleLayout.
     */
    private PuzzlePiece previousHandlingPiece;
    /**
     * The piece under the finger at ACTION_DOWN, kept until ACTION_UP decides whether the gesture
     * was a tap.
     */
    private PuzzlePiece touchedPiece;
    private OnPieceSelectedListener onPieceSelectedListener;
    private OnPieceUnSelectedListener onPieceUnSelectedListener;
    private boolean touchEnable = true;
    private boolean pieceEditable = true;
    private boolean needDrawLine;
    private boolean needDrawOuterLine;
    /**
     * Pixels taken off each side of every area; the layout gets a copy, but placement reads this
     * field.
     */
    private float piecePadding;
    private float pieceRadian;
    private int animateDuration;
    private AspectRatio aspectRatio;
    private int backgroundResourceMode;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The last point seen, so each move translates by the step since the previous event rather
     * than since the down.
     */
    private float lastX;
    private float lastY;
    /**
     * Where the gesture began; the touch-slop test measures distance from here.
     */
    private float downX;
    private float downY;
    private boolean moved;

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the view call onDraw even if its base class is marked as not drawing itself.
        setWillNotDraw(false);
        linePaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStyle(Paint.Style.STROKE);
        handleBarPaint.setStrokeCap(Paint.Cap.ROUND);
        // Starting stroke widths: 4 pixels for the lines and the outline, 8 for the handle bars.
        setLineSize(4);
    }

    /** A new layout with no pieces yet. */
    public void setPuzzleLayout(PuzzleLayout layout) {
        // The old pieces belong to the old layout's areas, so they are dropped along with both
        // selections.
        puzzlePieces.clear();
        handlingPiece = previousHandlingPiece = null;
        updateLayout(layout);
    }

    /** Another layout for the same pieces, which keep their pictures. */
    public void updateLayout(PuzzleLayout layout) {
        puzzleLayout = layout;
        // The view's own padding and radian overwrite whatever the new layout held.
        layout.setPadding(piecePadding);
        layout.setRadian(pieceRadian);
        // The pieces move into new areas, so the selection is dropped; previousHandlingPiece is
        // kept.
        handlingPiece = null;
        placePieces();
    }

    public PuzzleLayout getPuzzleLayout() {
        return puzzleLayout;
    }

    public void addPiece(Bitmap bitmap) {
        // A bitmap that arrives with no layout, or with every area already filled, is dropped
        // without notice.
        if (puzzleLayout != null && puzzlePieces.size() < puzzleLayout.getAreaCount()) {
            puzzlePieces.add(new PuzzlePiece(new BitmapDrawable(getResources(), bitmap), ""));
            placePieces();
        }
    }

    public void addPieces(List<Bitmap> bitmaps) {
        // Added in list order, so the first bitmap fills area 0; once the areas run out, the rest
        // are dropped.
        for (Bitmap bitmap : bitmaps) {
            addPiece(bitmap);
        }
    }

    public List<PuzzlePiece> getPuzzlePieces() {
        return puzzlePieces;
    }

    /** Puts each piece into its area of the layout at the view's size, less the padding. */
    private void placePieces() {
        // Stops at whichever runs out first, pieces or areas. Example: width 1000, height 800,
        // padding 10 and area (0, 0, 0.5, 1) give (10, 10, 490, 790).
        for (int i = 0; i < puzzlePieces.size() && i < puzzleLayout.getAreaCount(); i++) {
            RectF area = puzzleLayout.getArea(i);
            // Before the first layout pass the width and height are 0, which gives empty areas;
            // onSizeChanged places the pieces again once the size is known.
            puzzlePieces.get(i).setArea(new RectF(area.left * getWidth() + piecePadding, area.top * getHeight() + piecePadding,
                    area.right * getWidth() - piecePadding, area.bottom * getHeight() - piecePadding));
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (puzzleLayout != null) {
            placePieces();
        }
    }

    public PuzzlePiece getHandlingPiece() {
        return handlingPiece;
    }

    public void setHandlingPiece(PuzzlePiece piece) {
        handlingPiece = piece;
    }

    public void setPreviousHandlingPiece(PuzzlePiece piece) {
        previousHandlingPiece = piece;
    }

    /** Puts the picture into the selected piece, placed afresh. */
    public void replace(Bitmap bitmap, String path) {
        if (handlingPiece != null && bitmap != null) {
            // The piece takes the new drawable and path but keeps its area, so the pieces are not
            // placed again.
            handlingPiece.replace(new BitmapDrawable(getResources(), bitmap), path);
            invalidate();
        }
    }

    public void flipHorizontally() {
        if (handlingPiece != null) {
            handlingPiece.flipHorizontally();
            invalidate();
        }
    }

    public void flipVertically() {
        if (handlingPiece != null) {
            handlingPiece.flipVertically();
            invalidate();
        }
    }

    public void rotate(float degrees) {
        if (handlingPiece != null) {
            handlingPiece.rotate(degrees);
            invalidate();
        }
    }

    public float getPiecePadding() {
        return piecePadding;
    }

    public void setPiecePadding(float padding) {
        piecePadding = padding;
        if (puzzleLayout != null) {
            puzzleLayout.setPadding(padding);
            // Padding changes the pixel areas, so the pieces are placed again; the radian only
            // affects drawing, so setPieceRadian just redraws.
            placePieces();
        }
    }

    public float getPieceRadian() {
        return pieceRadian;
    }

    public void setPieceRadian(float radian) {
        pieceRadian = radian;
        if (puzzleLayout != null) {
            puzzleLayout.setRadian(radian);
        }
        invalidate();
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    /** The ratio the collage is shown at; the screen sizes the view to it. */
    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
    }

    /** 0: a colour, 1: a drawable resource, 2: a blurred picture is the background. */
    public int getBackgroundResourceMode() {
        return backgroundResourceMode;
    }

    public void setBackgroundResourceMode(int mode) {
        backgroundResourceMode = mode;
    }

    public void setTouchEnable(boolean enable) {
        touchEnable = enable;
    }

    public void setPieceEditable(boolean editable) {
        pieceEditable = editable;
    }

    public void setNeedDrawLine(boolean need) {
        needDrawLine = need;
    }

    public void setNeedDrawOuterLine(boolean need) {
        needDrawOuterLine = need;
    }

    public void setLineSize(int size) {
        linePaint.setStrokeWidth(size);
        selectedPaint.setStrokeWidth(size);
        // The handle bars are twice as thick as the lines so that they stand out on the outline.
        handleBarPaint.setStrokeWidth(size * 2);
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    public void setSelectedLineColor(int color) {
        selectedPaint.setColor(color);
    }

    public void setHandleBarColor(int color) {
        handleBarPaint.setColor(color);
    }

    /** Kept for the layout animation, which this view does without (changes show at once). */
    public void setAnimateDuration(int duration) {
        animateDuration = duration;
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener listener) {
        onPieceSelectedListener = listener;
    }

    public void setOnPieceUnSelectedListener(OnPieceUnSelectedListener listener) {
        onPieceUnSelectedListener = listener;
    }

    /** Draws the pieces (and the lines when asked), without the selection: what is saved. */
    public void drawPuzzle(Canvas canvas) {
        // Pieces are drawn in list order with rounded corners, but the grid lines are drawn as
        // square rectangles.
        for (PuzzlePiece piece : puzzlePieces) {
            piece.draw(canvas, pieceRadian);
            if (needDrawLine) {
                canvas.drawRect(piece.getArea(), linePaint);
            }
        }
        // Frames the whole view rather than the pieces, using the same paint as the inner lines.
        if (needDrawOuterLine) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), linePaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPuzzle(canvas);
        if (handlingPiece != null && puzzlePieces.contains(handlingPiece)) {
            RectF area = handlingPiece.getArea();
            canvas.drawRoundRect(area, pieceRadian, pieceRadian, selectedPaint);
            // Each bar reaches an eighth of the shorter side either way from the edge's centre: a
            // 400 by 300 area gives bars 75 pixels long.
            float bar = Math.min(area.width(), area.height()) / 8;
            canvas.drawLine(area.centerX() - bar, area.top, area.centerX() + bar, area.top, handleBarPaint);
            canvas.drawLine(area.centerX() - bar, area.bottom, area.centerX() + bar, area.bottom, handleBarPaint);
            canvas.drawLine(area.left, area.centerY() - bar, area.left, area.centerY() + bar, handleBarPaint);
            canvas.drawLine(area.right, area.centerY() - bar, area.right, area.centerY() + bar, handleBarPaint);
        }
        // StickerView draws after the collage, so stickers sit above both the pieces and the
        // selection outline.
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            // With touch off, StickerView gets the event and the selection stays as it is.
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                touchedPiece = null;
                // The loop does not stop at the first match, so where areas overlap, the last
                // matching piece in the list wins, which is also the one drawn on top.
                for (PuzzlePiece piece : puzzlePieces) {
                    if (piece.contains(x, y)) {
                        touchedPiece = piece;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The |= keeps the flag once it is set, so a finger that drifts back within the
                // slop still counts as a drag.
                moved |= Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // A first tap only selects a piece; a drag moves a picture only when it starts on
                // the piece that is already selected, and only while pieces are editable.
                if (moved && pieceEditable && touchedPiece != null && touchedPiece == handlingPiece) {
                    handlingPiece.translate(x - lastX, y - lastY);
                    invalidate();
                }
                // Updated on every move, so the next step is measured from this point.
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // A drag never changes the selection; a tap selects the touched piece, or clears
                // the selection on empty space.
                if (!moved) {
                    previousHandlingPiece = handlingPiece;
                    handlingPiece = touchedPiece;
                    if (touchedPiece != null && onPieceSelectedListener != null) {
                        onPieceSelectedListener.onPieceSelected(touchedPiece, puzzlePieces.indexOf(touchedPiece));
                    } else if (touchedPiece == null && onPieceUnSelectedListener != null) {
                        onPieceUnSelectedListener.onPieceUnSelected();
                    }
                    invalidate();
                }
                break;
        }
        // Returning true claims the gesture, so the view goes on receiving its MOVE and UP events.
        return true;
    }
}
