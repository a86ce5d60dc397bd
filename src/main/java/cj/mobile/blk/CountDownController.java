/*
 * Wraps an Android CountDownTimer with pause and resume, ticking every 500 ms; the constructor's
 * interval argument is not stored. Call prepare() to build the timer before start(). pause()
 * cancels the timer and records millisInFuture in pausedMillis, and resume() builds a fresh
 * ResumeCountDownTimer from that value.
 */
package cj.mobile.blk;

import android.os.CountDownTimer;

public class CountDownController {
    public CountDownTimer timer;
    public long millisInFuture;
    /**
     * True while paused: pause() sets it, and resume() and start() clear it.
     */
    public boolean running;
    public long pausedMillis;
    public CountDownListener listener;

    public CountDownController(long millisInFuture, long countDownInterval) {
        running = false;
        pausedMillis = 0L;
        this.millisInFuture = millisInFuture;
    }

    public void cancel() {
        try {
            if (timer != null) {
                timer.cancel();
            }
            running = false;
            pausedMillis = 0L;
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Unlike cancel(), this drops the timer, so start() does nothing until prepare() runs again.
     */
    public void release() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            running = false;
            pausedMillis = 0L;
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    public void prepare() {
        timer = new StartCountDownTimer(this, millisInFuture, 500L);
    }

    public void pause() {
        try {
            if (timer != null && !running) {
                running = true;
                pausedMillis = millisInFuture;
                timer.cancel();
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    public void resume() {
        if (running && pausedMillis > 0L) {
            running = false;
            millisInFuture = pausedMillis;
            timer = new ResumeCountDownTimer(this, millisInFuture, 500L);
            timer.start();
        }
    }

    public void start() {
        if (timer != null) {
            //重头开始
            running = false;
            timer.start();
        }
    }
}
