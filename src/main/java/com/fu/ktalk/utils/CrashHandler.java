/*
 * Once init has registered it, it handles every uncaught exception in the process. It shows a
 * toast when the failing thread has a looper. It then starts a thread that asks AlarmManager to
 * open LoginActivity 200 ms later and kills the process, so the app comes back at the login
 * screen. init must run before any crash, because uncaughtException uses mContext.
 */
package com.fu.ktalk.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.fu.ktalk.activity.LoginActivity;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序并重启应用.
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";
    // CrashHandler实例
    private static CrashHandler INSTANCE = new CrashHandler();
    // 程序的Context对象
    private Context mContext;

    /** 保证只有一个CrashHandler实例 */
    private CrashHandler() {
      
    }

    /** 获取CrashHandler实例 ,单例模式 */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     * 
     */
    public void init(Context context) {
        mContext = context;
        // This replaces any earlier default handler and does not pass exceptions on to it.
        Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // Toast.makeText needs a Looper on the calling thread.
        if (Looper.myLooper() != null) { // a thread without a looper can't toast
            Toast.makeText(mContext, "Sorry  Exception,login again", Toast.LENGTH_SHORT).show();//弹出框提示
        }

        new Thread(){ //开启子线程
            @Override
            public void run() {
                    Intent intent =new Intent(mContext,LoginActivity.class);

                // FLAG_ACTIVITY_NEW_TASK is passed here as the PendingIntent flags argument.
                PendingIntent restartIntent = PendingIntent.getActivity(
                        mContext, 0, intent,
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent); // 200毫秒钟后重启应用
                // The alarm is held by the system service, so it still fires after this process is
                // killed.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();
    }

}
