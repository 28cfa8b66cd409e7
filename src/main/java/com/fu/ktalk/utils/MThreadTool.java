package com.fu.ktalk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MThreadTool {

    public static ExecutorService esc;

    public static MThreadTool mt=null;

    private MThreadTool(){};

    /**
     * The first call to get() makes the ten-thread pool in esc; later calls keep it.
     */
    public static MThreadTool get() {

        if (mt == null) {
            mt = new MThreadTool();
        }

        if (esc == null) {
            esc = Executors.newFixedThreadPool(10);
        }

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
