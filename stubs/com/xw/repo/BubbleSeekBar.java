/*
 * Stand-in for the widget com.xw.repo.BubbleSeekBar (not served here): a horizontal seek bar from
 * 0 to getMax() whose thumb shows the value in a bubble while dragged. Its listener hears each
 * change while dragging, then getProgressOnActionUp and getProgressOnFinally when the finger lifts.
 */
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {
    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressFloat);

        void getProgressOnActionUp(int progress, float progressFloat);

        void getProgressOnFinally(int progress, float progressFloat);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float max = 100f;
    private float progress;
    private boolean dragging;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * density);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(max, progress));
        invalidate();
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public float getMax() {
        return max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (40 * density), heightMeasureSpec));
    }

    private float trackLeft() {
        return getPaddingLeft() + 16 * density;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 16 * density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float width = Math.max(1f, trackRight() - trackLeft());
        setProgress((event.getX() - trackLeft()) / width * max);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the touch down moves the thumb too
            case MotionEvent.ACTION_MOVE:
                if (listener != null) listener.onProgressChanged(getProgress(), progress);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (listener != null) {
                    listener.getProgressOnActionUp(getProgress(), progress);
                    listener.getProgressOnFinally(getProgress(), progress);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float x = trackLeft() + (trackRight() - trackLeft()) * progress / max;
        int accent = isEnabled() ? Color.parseColor("#E91E63") : Color.GRAY;
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, paint);
        paint.setColor(accent);
        canvas.drawLine(trackLeft(), cy, x, cy, paint);
        float radius = (dragging ? 12 : 8) * density;
        canvas.drawCircle(x, cy, radius, paint);
        if (dragging) {
            paint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(getProgress()), x, cy + 4 * density, paint);
        }
    }
}
