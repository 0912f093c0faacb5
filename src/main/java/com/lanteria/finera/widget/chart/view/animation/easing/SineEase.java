/*
 * Sine easing over time 0..1, using a quarter sine wave for easeIn and easeOut and a half cosine
 * wave for easeInOut.
 */
package com.lanteria.finera.widget.chart.view.animation.easing;

public class SineEase extends BaseEasingMethod {
    @Override
    protected float easeOut(float time){
        return (float) Math.sin(time * (Math.PI / 2));
    }

    @Override
    protected float easeInOut(float time){
        return -0.5f * ((float) Math.cos(Math.PI * time) - 1);
    }

    @Override
    protected float easeIn(float time){
        return -(float) Math.cos(time * (Math.PI / 2)) + 1;
    }
}
