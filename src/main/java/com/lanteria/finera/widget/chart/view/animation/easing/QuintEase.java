/*
 * Quintic easing for time 0..1: easeIn is t^5 and easeOut is (t-1)^5 + 1, so 0.5 gives 0.96875.
 * easeInOut doubles time and scales each half by 0.5.
 */
package com.lanteria.finera.widget.chart.view.animation.easing;

public class QuintEase extends BaseEasingMethod {
    @Override
    protected float easeOut(float time){
        return (float) Math.pow(time - 1, 5 ) + 1;
    }

    @Override
    protected float easeInOut(float time ){
        if ((time /= 0.5f) < 1){
            return 0.5f * time * time * time * time * time;
        } else {
            return 0.5f * ((time -= 2) * time * time * time * time + 2);
        }
    }

    @Override
    protected float easeIn(float time){
        return time * time * time * time * time;
    }
}
