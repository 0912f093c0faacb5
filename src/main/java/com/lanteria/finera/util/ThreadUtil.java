package com.lanteria.finera.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared worker for the background work of the app. It runs its tasks one at a time, in the
 * order given: MessageManager hands it each frame from the band, and storing them fills shared
 * event objects (RunEvent.getInstance()...), so frames must be stored one after the other.
 */
public class ThreadUtil {
    private static ExecutorService pool;

    /**
     * Created once, under the class lock, so every caller shares the same single thread.
     */
    public static synchronized ExecutorService getPool() {
        if (pool == null) {
            pool = Executors.newFixedThreadPool(1);
        }
        return pool;
    }
}
