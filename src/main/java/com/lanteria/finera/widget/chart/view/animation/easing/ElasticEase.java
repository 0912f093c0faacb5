/*
 * Elastic easing: a sine wave whose amplitude decays or grows by powers of 2, giving an
 * overshooting spring. Inputs of exactly 0 and 1 return those ends directly.
 */
package com.lanteria.finera.widget.chart.view.animation.easing;

public class ElasticEase extends BaseEasingMethod {
    @Override
    protected float easeOut(float time){
        if (time == 0){
            return 0f;
        }
        if (time == 1){
            return 1f;
        }

        float p = .3f;
        float a = 1.0f;
        // A phase shift of a quarter period makes the formula start at 0: at time 0, sin(-0.075 *
        // 2π / 0.3) = -1, times 2^0, plus 1.
        float s = p / 4f;

        return (a * (float) Math.pow(2, -10 * time) * (float) Math.sin((time *
                1 - s) * (2 * (float) Math.PI) / p) + 1);
    }

    @Override
    protected float easeInOut(float time){
        if (time == 0){
            return 0f;
        }
        // Time is doubled so that values below 1 take the first half; a doubled value of 2 means
        // input 1.
        if ((time /= 1 / 2f) == 2){
            return 1f;
        }

        float p = 0.30f * 1.5f;
        float a = 1.0f;
        // asin(1) is π/2, so s equals p/4, a quarter of the wider 0.45 period.
        float s = p / (2 * (float) Math.PI) * (float) Math.asin(1);

        if (time < 1){
            return -.5f * (a * (float) Math.pow(2, 10 * (time -= 1)) * (float) Math.sin
                    ((time * 1 - s) * (2 * Math.PI) / p));
        } else {
            return a * (float) Math.pow(2, -10 * (time -= 1)) * (float) Math.sin
                    ((time * 1 - s) * (2 * Math.PI) / p) * .5f + 1;
        }
    }

    @Override
    protected float easeIn(float time){
        if (time == 0){
            return 0f;
        }
        if (time == 1){
            return 1f;
        }

        float p = .3f;
        float s = p / 4f;
        float a = 1.0f;

        return -(a * (float) Math.pow(2, 10 * (time -= 1)) * (float) Math.sin
                ((time - s) * (2 * Math.PI) / p));
    }
}
