package com.lanteria.finera.widget.chart.view.animation.easing;

/**
 * An easing curve: maps the elapsed part of an animation (0 to 1) to the part of the way done.
 */
public abstract class BaseEasingMethod {

    /**
     * Each takes time in 0..1. Only easeOut is used, through next.
     */
    protected abstract float easeOut(float time);

    protected abstract float easeIn(float time);

    protected abstract float easeInOut(float time);

    /**
     * The eased value for time in 0..1. Entries come into the chart, so the out-curve is used:
     * fast at first, settling on 1.
     */
    public float next(float time) {
        return easeOut(time);
    }
}
