/*
 * Circular easing: each curve is a quarter or half circle built with Math.sqrt, which yields NaN
 * if time leaves 0..1.
 */
package com.lanteria.finera.widget.chart.view.animation.easing;

public class CircEase extends BaseEasingMethod {
    @Override
    protected float easeOut(float time){
        return 1 * (float) Math.sqrt(1 - (time -= 1) * time);
    }

    @Override
    protected float easeInOut(float time){
        // Doubling time picks the half. For example, 0.25 becomes 0.5, giving -0.5 * (sqrt(0.75) -
        // 1) = 0.067.
        if ((time /= 1 / 2.0f) < 1){
            return - 0.5f * ((float) Math.sqrt(1 - time * time) - 1);
        } else {
            return 0.5f * ((float) Math.sqrt(1 - (time -= 2) * time) + 1);
        }
    }

    @Override
    protected float easeIn(float time){
        return -((float) Math.sqrt(1 - time * time) - 1);
    }
}
