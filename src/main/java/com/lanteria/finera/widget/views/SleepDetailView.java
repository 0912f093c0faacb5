/*
 * Draws a sleep timeline as adjacent coloured bars from left to right, one bar per ViewItem. Each
 * item's scale is a percentage of the view width, and its type chooses the colour and bar height.
 * onSizeChanged records the size, and setViewItems swaps the list and requests a redraw.
 */
package com.lanteria.finera.widget.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SleepDetailView extends View{
    private Paint mPaint;
    private List<ViewItem> viewItems;
    private int mWdith;
    private int mHeight;
    private int COLOR_DEEP = Color.parseColor("#1EB8FF");
    private int COLOR_LIGHT = Color.parseColor("#63D8F9");
    private int COLOR_WAKE = Color.parseColor("#FF9B39");
    /**
     * Zero alpha, so this colour is fully transparent.
     */
    private int COLOR_UNKNOW = Color.parseColor("#00000000");

    public SleepDetailView(Context context) {
        super(context);
        init();
    }
    public SleepDetailView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }
    public SleepDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    private void init(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        viewItems = new ArrayList<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!viewItems.isEmpty()){
            int startX = 0;
            // One percent of the width. For example, width 300 gives step 3.0, and scale 25 then
            // gives a bar 75 px wide.
            double step = (float)mWdith/100;
            for(ViewItem viewItem : viewItems){
                // Truncated to whole pixels. With step 3.33 and scale 10, endX is startX + 33.
                int endX = (int) (startX + viewItem.scale * step);
                // type: 1 = 清醒, 2 = 浅睡, 3 = 深睡
                switch (viewItem.type){
                    case 1:
                        mPaint.setColor(COLOR_WAKE);
                        // Wake bars cover the lower two thirds, light bars the lower third, and
                        // deep bars the full height, so the depth of sleep is read from the bar
                        // height.
                        canvas.drawRect(new RectF(startX, mHeight / 3, endX, mHeight), mPaint);
                        break;
                    case 2:
                        mPaint.setColor(COLOR_LIGHT);
                        canvas.drawRect(new RectF(startX, (mHeight * 2) / 3, endX, mHeight), mPaint);
                        break;
                    case 3:
                        mPaint.setColor(COLOR_DEEP);
                        canvas.drawRect(new RectF(startX, 0, endX, mHeight), mPaint);
                        break;
                    default:
                        mPaint.setColor(COLOR_UNKNOW);
                        // A zero-height rectangle draws nothing, but startX still advances below,
                        // so an unknown type leaves a blank gap.
                        canvas.drawRect(new RectF(startX, 0, endX, 0), mPaint);
                        break;
                }

                // The compound assignment casts back to int, which truncates the running position
                // after each item.
                startX += viewItem.scale * step;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWdith = w;
        mHeight = h;
    }

    public void setViewItems(List<ViewItem> viewItems) {
        // The list is kept by reference and must not be null, because onDraw calls isEmpty on it.
        this.viewItems = viewItems;
        postInvalidate();
    }

    /**
     * Only setters are exposed; the outer view reads type and scale directly.
     */
    public static class ViewItem {
        private int type;
        private float scale;

        public void setType(int type) {
            this.type = type;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        @Override
        public String toString() {
            return "ViewItem{" +
                    "type=" + type +
                    ", scale=" + scale +
                    '}';
        }
    }
}
