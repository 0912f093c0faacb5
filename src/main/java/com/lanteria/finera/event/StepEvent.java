/*
 * Keeps a timestamp, a period start and end, a step count and a calorie count, all as long, in one
 * shared mutable instance from getInstance. A setter call therefore changes what every holder
 * reads.
 */
package com.lanteria.finera.event;

public class StepEvent {
    public long unixTimestamp;
    public long periodUnixTimestamp_start;
    public long periodUnixTimestamp_end;
    /**
     * Stored as given; nothing here derives calories from steps or accumulates either value.
     */
    public long currentStep;
    public long currentCalories;

    private static StepEvent instance = null;

    /**
     * Double-checked lazy creation: only the first caller takes the class lock, and every caller
     * gets the same instance.
     */
    public static StepEvent getInstance() {
        if (instance == null) {
            synchronized (StepEvent.class) {
                if (instance == null) {
                    instance = new StepEvent();
                }
            }
        }
        return instance;
    }

    public long getUnixTimestamp() {
        return unixTimestamp;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }

    public long getPeriodUnixTimestamp_start() {
        return periodUnixTimestamp_start;
    }

    public void setPeriodUnixTimestamp_start(long periodUnixTimestamp_start) {
        this.periodUnixTimestamp_start = periodUnixTimestamp_start;
    }

    public long getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(long currentStep) {
        this.currentStep = currentStep;
    }

    public long getPeriodUnixTimestamp_end() {
        return periodUnixTimestamp_end;
    }

    public void setPeriodUnixTimestamp_end(long periodUnixTimestamp_end) {
        this.periodUnixTimestamp_end = periodUnixTimestamp_end;
    }

    public long getCurrentCalories() {
        return currentCalories;
    }

    public void setCurrentCalories(long currentCalories) {
        this.currentCalories = currentCalories;
    }
}
