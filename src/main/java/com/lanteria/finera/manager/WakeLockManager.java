/*
 * Keeps the screen lit by holding a screen-bright wake lock, either until release is called or for
 * a given number of milliseconds. init builds the lock under a per-instance random tag. release
 * drops the lock and nulls the field, so the next lightScreen call builds a new lock through init.
 */
package com.lanteria.finera.manager;

import android.content.Context;
import android.os.PowerManager;

import java.util.Random;

public class WakeLockManager {
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    private String TAG = "";
    private Context mContext;

    public WakeLockManager(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        Random random = new Random();
        // A random int suffix gives each manager its own tag, for example "FineraLock" followed by
        // a random number.
        TAG = "FineraLock" + random.nextInt();
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
        // Not counted: however often lightScreen ran, one release lets the screen go.
        wakeLock.setReferenceCounted(false);
    }

    /**
     * 手动激活,不可久占
     */
    public void lightScreen() {
        if (wakeLock == null) {
            init();
        }
        wakeLock.acquire();
    }

    /**
     * The system lets the lock go after holdTime milliseconds unless release runs first.
     */
    public void lightScreen(long holdTime) {
        if (wakeLock == null) {
            init();
        }
        wakeLock.acquire(holdTime);
    }

    /**
     * 手动放开
     */
    public void release() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
