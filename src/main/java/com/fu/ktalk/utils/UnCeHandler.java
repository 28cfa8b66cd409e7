/*
 * Crash handler bound to the App instance. On an uncaught non-null throwable it shows a toast,
 * clears the stored isInRoom flag, waits two seconds, schedules LoginActivity through AlarmManager
 * one second ahead, closes the tracked activities and kills the process. The constructor only
 * records the current default handler and does not register this instance, so it takes effect only
 * once passed to Thread.setDefaultUncaughtExceptionHandler.
 */
package com.fu.ktalk.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.fu.ktalk.activity.App;
import com.fu.ktalk.activity.LoginActivity;

public class UnCeHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CatchExcep";
     App application;


    private Thread.UncaughtExceptionHandler mDefaultHandler;// 系统默认的UncaughtException处理类

    public UnCeHandler(App application) {
        this.application = application;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();// 获取系统默认的UncaughtException处理器
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Every non-null throwable counts as handled, so the recorded handler only ever sees a
        // null one.
        if (!handleException(ex) && mDefaultHandler != null) {// 如果自定义的没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {

                //异常时退出房间
                PreferencesUtils.putBoolean(application.getApplicationContext(),"isInRoom",false);

                // The two-second pause lets the toast thread show its message before the process
                // ends; an interrupt is only logged and the restart still follows.
                Thread.sleep(2000);// 异常时停留两秒
            } catch (InterruptedException e) {
                Log.e(TAG, "error : ", e);
            }

            Intent intent = new Intent(App.appContext, LoginActivity.class);
            // 重新启动
            PendingIntent restartIntent = PendingIntent.getActivity(App.appContext, 0, intent,
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            AlarmManager mgr = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
            // The alarm is registered with the system, so it outlives killProcess below and opens
            // the login screen about one second later.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用

            AppManager.getAppManager().finishAllActivity();
            android.os.Process.killProcess(android.os.Process.myPid());

        }
    }

    /**
     * 自定义错误处理,参数为Throwable
     *
     * @return true:如果处理了该异常信息, false
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        new Thread() { //开启子线程
            @Override
            public void run() {
                Looper.prepare(); //从消息队列开始读取消息
                Toast.makeText(application.getApplicationContext(), "Ops,something is wrong.game stops!", Toast.LENGTH_SHORT).show(); //弹出框提示
                Looper.loop(); //消息线程开始循环

            }
        }.start();
        return true; //收到消息 直接返回true
    }
}
