/*
 * Stand-in for the widget com.wang.avi.AVLoadingIndicatorView (not served here): a busy indicator,
 * three dots that pulse in turn while it is shown.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#E91E63"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lit = (int) (SystemClock.uptimeMillis() / 250 % 3);
        float radius = Math.min(getWidth() / 8f, getHeight() / 2f);
        for (int i = 0; i < 3; i++) {
            paint.setAlpha(i == lit ? 255 : 110);
            canvas.drawCircle(getWidth() * (1 + 2 * i) / 6f, getHeight() / 2f, radius, paint);
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(250);
        }
    }
}
