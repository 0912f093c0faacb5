/*
 * Bounce easing curves: easeOut is a four-segment parabola that ends at 1, and easeIn and
 * easeInOut are built from it by mirroring and halving.
 */
package com.lanteria.finera.widget.chart.view.animation.easing;

public class BounceEase extends BaseEasingMethod {
    @Override
    protected  float easeOut(float time){
        float value;
        float bounce = 7.5625f;

        // Segments split at 1/2.75, 2/2.75 and 2.5/2.75. For example, 0.5 falls in the second
        // segment, giving 7.5625 * (0.5 - 0.5455)^2 + 0.75 = 0.7656.
        if ((time /= 1) < (1 / 2.75f)){
            value = bounce * time * time + 0;
        } else if (time < (2 / 2.75f)){
            value = bounce * (time -= (1.5f / 2.75f)) * time + .75f;
        } else if (time < (2.5 / 2.75)){
            value = bounce * (time -= (2.25f /2.75f)) * time + .9375f;
        } else {
            value = bounce * (time -= (2.625f / 2.75f)) * time + .984375f;
        }
        return value;
    }

    @Override
    protected float easeInOut(float time){
        return time < .5f ? easeIn(time * 2) * .5f : easeOut(time * 2 - 1) *
                .5f + .5f;
    }

    @Override
    protected float easeIn(float time){
        return 1 - easeOut(1 - time);
    }
}
