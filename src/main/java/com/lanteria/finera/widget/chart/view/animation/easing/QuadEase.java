/*
 * Quadratic easing: easeIn is t^2 and easeOut is 2t - t^2, so 0.5 gives 0.75.
 */
package com.lanteria.finera.widget.chart.view.animation.easing;

public class QuadEase  extends BaseEasingMethod{
    @Override
    protected float easeOut(float time){
        return -time * (time - 2);
    }

    @Override
    protected float easeInOut(float time){
        if ((time /= 0.5f) < 1){
            return 0.5f * time * time;
        } else {
            // Input 0.75 is doubled to 1.5 and decremented to 0.5, so -0.5 * (0.5 * -1.5 - 1) =
            // 0.875.
            return - 0.5f * ((--time) * (time - 2 ) - 1);
        }
    }

    @Override
    protected float easeIn(float time){
        return time * time;
    }
}
