/*
 * Two shared static executors that run work off the caller's thread. Tasks are submitted and the
 * returned Future is dropped, so any exception a task throws is held in that Future and never
 * reported.
 */
package com.caltedor.pinganmember.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 多线程封装类
 */
public class ThreadPool {

    /**
     * Creates threads as needed and reuses idle ones, with no upper limit.
     */
    private static ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * At most 20 background tasks run at once; any more wait in the queue.
     */
    private static ExecutorService backgroundExecutorService = Executors.newFixedThreadPool(20);//后台的线程池

    public static void sleep(long slepTime) {
        // An interrupt ends the sleep early and is otherwise ignored.
        try {
            Thread.sleep(slepTime);//休息
        } catch (InterruptedException e) {
        }
    }


    /**后台的线程*/
    public static void threadBackgroundPool(Runnable run) {

        backgroundExecutorService.submit(run);
    }

    public static void threadPool(Runnable run) {

        threadPool.submit(run);
    }

}
