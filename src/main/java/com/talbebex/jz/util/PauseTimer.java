package com.talbebex.jz.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown of whole seconds on the main looper that can be paused and resumed from where it
 * stopped: onTick(left) every second, finish() when it reaches 0.
 */
public abstract class PauseTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long seconds;
    private long left;
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            if (left > 0) {
                onTick(left);
                handler.postDelayed(this, 1000);
            } else {
                running = false;
                finish();
            }
        }
    };

    public PauseTimer(long seconds) {
        this.seconds = seconds;
    }

    protected abstract void onTick(long left);

    protected abstract void finish();

    public void start() {
        left = seconds;
        running = false;
        resume();
    }

    public void pause() {
        handler.removeCallbacks(tick);
        running = false;
    }

    public void resume() {
        if (!running && left > 0) {
            running = true;
            handler.postDelayed(tick, 1000);
        }
    }

    public void stop() {
        pause();
        left = 0;
    }
}
