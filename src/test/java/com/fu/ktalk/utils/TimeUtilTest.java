/*
 * Starts a three-second TimeUtil from a worker thread, then advances Robolectric's paused main
 * looper step by step. It checks that every callback runs on the main thread and when each fires:
 * the first tick at once, one tick per second after that, completion one second after the last
 * tick, and nothing more afterwards.
 */
package com.fu.ktalk.utils;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    @Test
    public void countsDownEachSecondThenCompletesOnTheMainThread() throws Exception {
        final List<String> calls = new ArrayList<>();
        // A one-element array lets the anonymous Runnable store the timer it creates on the other
        // thread.
        final TimeUtil[] t = new TimeUtil[1];
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                t[0] = new TimeUtil(new TimeUtil.ITimer() {
                    @Override
                    public void onComplete() {
                        calls.add(Looper.myLooper() == Looper.getMainLooper() ? "done" : "off-main");
                    }

                    @Override
                    public void onPerSecond(int remaining) {
                        // A callback off the main thread is recorded as off-main, which breaks
                        // every equality check below.
                        calls.add(Looper.myLooper() == Looper.getMainLooper() ? "" + remaining : "off-main");
                    }
                }, 3);
                t[0].start();
            }
        });
        starter.start();
        // Joining ensures start() has queued its first post before the main looper is idled.
        starter.join();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("3"), calls);
        // Advancing two seconds adds ticks 2 and 1, while tick 3 came with no time advanced.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(Arrays.asList("3", "2", "1"), calls);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(Arrays.asList("3", "2", "1", "done"), calls);
        // Five more seconds adding nothing shows that the timer stops after onComplete.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(4, calls.size());
    }
}
