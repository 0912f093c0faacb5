/*
 * Quartic easing for time 0..1: easeIn is t^4 and easeOut is 1 - (t-1)^4, so 0.5 gives 0.9375.
 * easeInOut doubles time to pick which half applies.
 */
package com.lanteria.finera.widget.chart.view.animation.easing;

public class QuartEase extends BaseEasingMethod {
    @Override
    protected float easeOut(float time){
        return (float) -(Math.pow(time - 1, 4) - 1);
    }

    @Override
    protected float easeInOut(float time){
        if ((time /= 0.5f) < 1){
            return 0.5f * time * time * time * time;
        } else {
            return  -0.5f * ((time -= 2) * time * time *time - 2 );
        }
    }

    @Override
    protected float easeIn(float time){
        return time * time * time * time;
    }
}
