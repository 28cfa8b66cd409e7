package com.fu.ktalk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MThreadTool {

    public static ExecutorService executor;

    public static MThreadTool instance=null;

    private MThreadTool(){};

    /**
     * The first call to get() makes the ten-thread pool in executor; later calls keep it.
     */
    public static MThreadTool get() {

        if (instance == null) {
            instance = new MThreadTool();
        }

        if (executor == null) {
            executor = Executors.newFixedThreadPool(10);
        }

        return instance;
    }

    /**
     * Returns null until get() has been called at least once.
     */
    public static ExecutorService getExecutor() {
        // 获取线程池
        return executor;
    }



}
