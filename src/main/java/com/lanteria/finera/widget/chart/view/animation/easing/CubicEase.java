/*
 * Cubic easing over time 0..1: easeIn is t^3 and easeOut mirrors it as (t-1)^3 + 1, so 0.5 gives
 * 0.875. easeInOut joins half-size copies of both.
 */
package com.lanteria.finera.widget.chart.view.animation.easing;

public class CubicEase extends BaseEasingMethod {
    @Override
    protected float easeOut(float time){
        return (float) Math.pow((time -  1), 3) + 1;
    }

    @Override
    protected float easeInOut(float time){
        if ((time /= 0.5f) < 1){
            return 0.5f * time * time * time;
        } else {
            return 0.5f * ((time -= 2) * time * time + 2);
        }
    }

    @Override
    protected float easeIn(float time){
        return time * time * time;
    }
}
