/*
 * A TextView ringed by an arc whose sweep follows its own 30-second countdown, timed with
 * uptimeMillis. While running, left holds the time remaining at startedAt; frame redraws every 100
 * ms and calls stop at zero.
 */
package com.talbebex.jz.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The short-video countdown: its text is set by the caller, and a ring around it shows the share of
 * its own 30-second countdown that is left.
 */
public class VideoCountDown extends AppCompatTextView {
    private static final long TOTAL = 30 * 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long left = TOTAL;
    private long startedAt;
    private boolean running;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (running && getLeft(SystemClock.uptimeMillis()) > 0) {
                postDelayed(this, 100);
            } else if (running) {
                stop();
            }
        }
    };

    public VideoCountDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.rgb(229, 57, 53));
    }

    private long getLeft(long now) {
        // Example: left 30000, startedAt 1000 and now 11000 give 20000; the result never drops
        // below 0.
        return running ? Math.max(0, left - (now - startedAt)) : left;
    }

    /** The share of the countdown that is left, from 1 (full) to 0. */
    private float getRemainingShare() {
        // Example: 20000 ms left gives 0.667, a 240-degree arc.
        return getLeft(SystemClock.uptimeMillis()) / (float) TOTAL;
    }

    public void start() {
        left = TOTAL;
        // Clearing running lets resume restart the clock even mid-countdown.
        running = false;
        resume();
    }

    public void pause() {
        // Folding the elapsed time into left lets resume continue from here.
        left = getLeft(SystemClock.uptimeMillis());
        running = false;
        removeCallbacks(frame);
    }

    public void resume() {
        // Does nothing while already running or once the time is used up.
        if (!running && left > 0) {
            startedAt = SystemClock.uptimeMillis();
            running = true;
            post(frame);
        }
    }

    public void reset() {
        pause();
        left = TOTAL;
        invalidate();
    }

    public void stop() {
        pause();
        left = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the ring inside the view.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 starts the arc at the top; a positive sweep goes clockwise.
        canvas.drawArc(oval, -90, 360 * getRemainingShare(), false, paint);
        // Called after the arc so the text is drawn over it.
        super.onDraw(canvas);
    }
}
