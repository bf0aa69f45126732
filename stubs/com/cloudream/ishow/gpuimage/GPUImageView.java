/*
 * Stand-in for the GPU renderer view com.cloudream.ishow.gpuimage.GPUImageView, which no registry
 * here serves. It draws the bitmap it is given, fitted in its bounds, through the filter it keeps,
 * and capture(w, h) renders that same picture at the asked size.
 */
package com.cloudream.ishow.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class GPUImageView extends View {
    private volatile Bitmap image;
    private volatile GPUImageFilter filter = new GPUImageFilter();

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        invalidate();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        invalidate();
    }

    /** The shown picture, filtered, rendered at width x height. */
    public Bitmap capture(int width, int height) throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Bitmap source = image;
        if (source != null) {
            new Canvas(result).drawBitmap(source, null, new RectF(0, 0, width, height), paint());
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap source = image;
        if (source == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / source.getWidth(), (float) getHeight() / source.getHeight());
        float w = source.getWidth() * scale, h = source.getHeight() * scale;
        float left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        canvas.drawBitmap(source, null, new RectF(left, top, left + w, top + h), paint());
    }

    private Paint paint() {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(filter.getColorMatrix()));
        return paint;
    }
}
