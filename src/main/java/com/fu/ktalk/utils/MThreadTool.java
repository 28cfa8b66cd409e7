package com.fu.ktalk.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MThreadTool {

    public static ExecutorService esc;

    public static MThreadTool mt=null;

    private MThreadTool(){};

    /**
     * Every call to get() assigns a new ten-thread pool to esc.
     */
    public static MThreadTool get() {

        if (mt == null) {
            mt = new MThreadTool();
        }

        final ArrayBlockingQueue<Runnable> threadQueue = new ArrayBlockingQueue<Runnable>(10);
        esc = Executors.newFixedThreadPool(10);

        return mt;
    }

    /**
     * Returns null until get() has been called at least once.
     */
    public static ExecutorService getExecutor() {
        // 获取线程池
        return esc;
    }



}
