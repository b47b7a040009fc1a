/*
 * Spins a 270-degree arc whose start angle follows the uptime clock; each draw schedules the next
 * one.
 */
package com.zenlenia.deepznms.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A turning arc: the loading spinner.
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#5490FF"));
        paint.setStrokeWidth(4);
    }

    public void setBarWidth(int width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        // Insets the oval by half the stroke so the line is not clipped at the edges: width 4
        // leaves 2 px on each side.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        // One turn a second: at 1250 ms, 1250*360/1000 = 450, and 450 % 360 = 90 degrees.
        canvas.drawArc(oval, SystemClock.uptimeMillis() * 360 / 1000 % 360, 270, false, paint);
        postInvalidateDelayed(16);
    }
}
