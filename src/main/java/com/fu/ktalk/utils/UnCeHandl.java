/*
 * Installs a process-wide uncaught-exception handler. For a non-null throwable it shows a toast,
 * schedules Login_EmailActivity through AlarmManager, closes the tracked activities and kills the
 * process. init must run before any crash: it records the previous default handler, installs the
 * singleton and stores the context that the crash path needs for the toast, the intent and the
 * alarm service.
 */
package com.fu.ktalk.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.fu.ktalk.activity.Login_EmailActivity;

public class UnCeHandl implements Thread.UncaughtExceptionHandler {

    private static UnCeHandl instance;
    // 上下文环境
    private Context context;
    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private UnCeHandl() {
    }

    /**
     * get instance
     */
    public synchronized static UnCeHandl getInstance() {
        if (instance == null) {
            instance = new UnCeHandl();
        }
        return instance;
    }

    /**
     * init
     */
    public void init(Context ctx) {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        context = ctx;
    }

    /**
     * @Description: uncaughtException
     */
    @Override
    public void uncaughtException(Thread thread, Throwable exception) {

        // handleException accepts every non-null throwable, so the earlier handler runs only for a
        // null one; a null throwable with no earlier handler also goes to the restart branch.
        if (!handleException(exception) && mDefaultHandler != null) {

            mDefaultHandler.uncaughtException(thread, exception);

        } else {

            try {
                // Short pause that gives the toast thread started in handleException a moment
                // before the process is killed.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Log.e("exception:", "error : ", e);
            }
            Intent intent = new Intent(context.getApplicationContext(),
                    Login_EmailActivity.class);
            PendingIntent restartIntent = PendingIntent.getActivity(
                    context.getApplicationContext(), 0, intent,
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The alarm is held by the system, so 200 ms from now it can still open the login
            // screen after killProcess below has ended this process.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200,restartIntent); // 重启应用

            AppManager.getAppManager().finishAllActivity();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * @return true：handle，false：not handle
     * @Description: handleException
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        new Thread() {
            @Override
            public void run() {
                // Toast needs a Looper on this thread; loop() then blocks, keeping the thread
                // alive to show it until the process dies.
                Looper.prepare();
                Log.d("mainapp,e", ex.getMessage());
                Toast.makeText(context.getApplicationContext(),
                        "Exception!Login again", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
        return true;
    }
}
