package com.lanteria.finera.event;

/**
 * Shared mutable singleton for the progress of a history transfer: which stream (order), how many
 * records the wristband announced (total) and how many have been stored (progress).
 */
public class ProgressEvent {
    /**
     * The fields are public and set one by one with no lock. A reader on another thread can see
     * total or progress belonging to a stream other than order.
     */
    public int order;
    public long total;
    public long progress;

    private static ProgressEvent instance = null;

    public static ProgressEvent getInstance() {
        if (instance == null) {
            synchronized (ProgressEvent.class) {
                if (instance == null) {
                    instance = new ProgressEvent();
                }
            }
        }
        return instance;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
