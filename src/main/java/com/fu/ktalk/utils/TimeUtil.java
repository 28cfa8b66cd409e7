/*
 * The tick Runnable counts remaining down on the main-thread handler and reposts itself every
 * second until the count reaches zero. The running flag makes a tick that is already queued do
 * nothing after stop.
 */
package com.fu.ktalk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Countdown on the main thread: onPerSecond(n), onPerSecond(n-1) ... onPerSecond(1) one second
 * apart, then onComplete one second later.
 */
public class TimeUtil {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ITimer timer;
    /**
     * start does not reset this value. A restart after stop resumes the count, and a restart after
     * completion calls onComplete at once.
     */
    private int remaining;
    private volatile boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (remaining > 0) {
                // The value is reported and then decreased. With seconds 3, the calls are 3, 2 and
                // 1, then onComplete.
                timer.onPerSecond(remaining--);
                handler.postDelayed(this, 1000);
            } else {
                running = false;
                timer.onComplete();
            }
        }
    };

    public TimeUtil(ITimer timer, int seconds) {
        this.timer = timer;
        this.remaining = seconds;
    }

    public void start() {
        running = true;
        // Removing the pending tick first keeps a second call to start from running two chains of
        // ticks.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public interface ITimer {
        void onComplete();

        void onPerSecond(int remaining);
    }
}
