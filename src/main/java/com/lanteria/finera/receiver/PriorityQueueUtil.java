/*
 * Holds three process-wide lists, one per call state, that PhoneReceiver's listener appends to so
 * it can tell the first report of each state from repeats. clear empties all three once a call
 * ends, and the idle count then starts again from 1.
 */
package com.lanteria.finera.receiver;

import java.util.ArrayList;
import java.util.List;

/**
 * 存放来电状态的列表
 */
public class PriorityQueueUtil {
    /**
     * Built eagerly when the class loads; PhoneReceiver always goes through getInstance, so its
     * listener and handler share these lists.
     */
    private static PriorityQueueUtil instance = new PriorityQueueUtil();
    private List<String> notRead;
    private List<String> offHook;
    private List<String> idle;

    public PriorityQueueUtil() {
        notRead = new ArrayList<>();
        offHook = new ArrayList<>();
        idle = new ArrayList<>();
    }

    public static PriorityQueueUtil getInstance() {
        return instance;
    }

    /**
     * 来电
     */
    public List getNotRead() {
        // Returns the field itself, not a copy, so the listener's add changes the shared state
        // directly.
        return notRead;
    }

    /**
     * 接听
     */
    public List getOffHook() {
        return offHook;
    }

    /**
     * 挂断
     */
    public List getIdle() {
        return idle;
    }

    /**
     * Called from PhoneReceiver's HANG_UP handling; until it runs, later reports of the same state
     * are not sent again.
     */
    public void clear(){
        if (notRead != null) {
            notRead.clear();
        }
        if (offHook != null) {
            offHook.clear();
        }
        if (idle != null) {
            idle.clear();
        }
    }
}
