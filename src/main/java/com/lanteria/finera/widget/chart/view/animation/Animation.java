package com.lanteria.finera.widget.chart.view.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lanteria.finera.widget.chart.view.animation.easing.BaseEasingMethod;

/**
 * Entry animation of a chart: over one second each entry grows from the bottom of the chart to
 * its value along the easing curve. With an overlap the entries start one after another, in the
 * given order.
 */
public class Animation {

    /**
     * In ms, as ValueAnimator takes it.
     */
    private static final long DURATION = 1000;

    private BaseEasingMethod easing;
    /** Part of an entry's time shared with the next entry: 1 means all entries move together. */
    private float overlap = 1f;
    /**
     * order[k] is the entry that starts k-th. An entry not listed keeps its own index as its
     * position.
     */
    private int[] order;
    private ValueAnimator animator;
    /** Elapsed part of the whole animation, 0 to 1. */
    private float fraction = 1f;

    public Animation setEasing(BaseEasingMethod easing) {
        this.easing = easing;
        return this;
    }

    public Animation setOverlap(float factor, int[] order) {
        this.overlap = factor;
        this.order = order;
        return this;
    }

    /**
     * Starts from the beginning, redrawing the view at each frame.
     */
    public void start(final View view) {
        // Cancelled first so a second start leaves only one animator updating fraction.
        cancel();
        fraction = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        // Linear, so the easing is applied once only, in getProgress.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = animation.getAnimatedFraction();
                view.invalidate();
            }
        });
        animator.start();
    }

    /**
     * Stops the animation; entries are then shown at their values.
     */
    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        fraction = 1f;
    }

    /**
     * How far entry index (of count entries) has grown at this moment, eased: 0 to 1 (an
     * overshooting curve such as ElasticEase goes past 1 on the way).
     */
    public float getProgress(int index, int count) {
        int position = index;
        if (order != null) {
            for (int k = 0; k < order.length; k++) {
                if (order[k] == index) {
                    position = k;
                    break;
                }
            }
        }
        // Each entry runs for window, and starts are spaced by window * (1 - overlap). With 3
        // entries and overlap 0.5, window is 0.5, starts are 0, 0.25 and 0.5, and the last entry
        // ends at 1.
        float window = 1f / (1f + Math.max(count - 1, 0) * (1f - overlap));
        float start = position * window * (1f - overlap);
        // Clamped, so entries not yet started stay at 0 and finished ones stay at 1 before easing.
        float time = Math.max(0f, Math.min(1f, (fraction - start) / window));
        return easing == null ? time : easing.next(time);
    }
}
