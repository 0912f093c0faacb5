/*
 * Exponential easing built on powers of 2 with exponent 10, for time in 0..1.
 */
package com.lanteria.finera.widget.chart.view.animation.easing;

public class ExpoEase extends BaseEasingMethod {
    @Override
    protected float easeOut(float time){
        // Without this check, input 1 would give 1 - 2^-10, about 0.999, so the end is pinned to
        // exactly 1. easeIn pins 0 the same way.
        if (time == 1){
            return 1f;
        }
        return (-(float) Math.pow(2, -10 * time) + 1);
    }

    @Override
    protected float easeInOut(float time){
        if (time == 0) {
            return 0f;
        }
        if (time == 1) {
            return 1f;
        }
        if ((time /= 1 / 2.0f) < 1){
            return 0.5f * (float) Math.pow(2, 10 * (time - 1));
        } else {
            return 0.5f * (-(float) Math.pow(2, -10 * --time) + 2);
        }

    }

    @Override
    protected float easeIn(float time){
        return (time == 0) ? 0f : (float) Math.pow(2, 10 * (time - 1));
    }
}
