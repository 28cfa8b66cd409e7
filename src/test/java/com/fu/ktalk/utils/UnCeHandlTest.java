/*
 * Sends a RuntimeException to UnCeHandl's uncaughtException after init, then checks the outcome
 * through Robolectric shadows: an alarm is scheduled at or after the crash time, and the process
 * with the test's own pid is marked as killed.
 */
package com.fu.ktalk.utils;

import android.app.AlarmManager;
import android.app.Application;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnCeHandlTest {

    @Test
    public void crashRestartsAfterItAndEndsTheProcess() {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Taken before the crash, so an alarm timed from the crash must trigger at or after this
        // value.
        long now = System.currentTimeMillis();
        try {
            UnCeHandl.getInstance().init(app);
            UnCeHandl.getInstance().uncaughtException(Thread.currentThread(), new RuntimeException("crash"));
        } finally {
            // init may replace the JVM-wide default handler, so the earlier one is restored even
            // if the calls throw, which keeps later tests unaffected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().getTriggerAtMs() >= now);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
