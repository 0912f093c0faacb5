// Stand-in for the XBanner library's XBanner (com.stx.xhb.xbanner): a carousel that shows the given
// images one after another, each page an ImageView filled by the app's XBannerAdapter, with the
// page's tip under it. Auto-play moves to the next page every few seconds; the new page slides in
// over the page change duration.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, View view, int position);
    }

    private static final int AUTO_PLAY_INTERVAL = 3000;

    private final List<ImageView> mPages = new ArrayList<>();
    private final TextView mTip;
    private List<String> mTips = new ArrayList<>();
    private XBannerAdapter mAdapter;
    private int mPageChangeDuration = 800;
    private int mCurrent;

    private final Runnable mAutoPlay = new Runnable() {
        @Override
        public void run() {
            showPage((mCurrent + 1) % mPages.size());
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTip = new TextView(context);
        mTip.setTextColor(Color.WHITE);
        mTip.setBackgroundColor(0x44000000);
        mTip.setPadding(16, 8, 16, 8);
        addView(mTip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** How long the slide from one page to the next takes, in ms. */
    public void setPageChangeDuration(int duration) {
        mPageChangeDuration = duration;
    }

    /** One page per image; tips holds the text shown with each page. */
    public void setData(List<String> images, List<String> tips) {
        for (ImageView page : mPages) {
            removeView(page);
        }
        mPages.clear();
        mTips = tips;
        for (int i = 0; i < images.size(); i++) {
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(page, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mPages.add(page);
        }
        loadPages();
        showPage(0);
    }

    public void setmAdapter(XBannerAdapter adapter) {
        mAdapter = adapter;
        loadPages();
    }

    public void startAutoPlay() {
        removeCallbacks(mAutoPlay);
        if (mPages.size() > 1) {
            postDelayed(mAutoPlay, AUTO_PLAY_INTERVAL);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(mAutoPlay);
    }

    private void loadPages() {
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mPages.size(); i++) {
            mAdapter.loadBanner(this, mPages.get(i), i);
        }
    }

    private void showPage(int position) {
        int old = mCurrent;
        mCurrent = position;
        for (int i = 0; i < mPages.size(); i++) {
            ImageView page = mPages.get(i);
            page.animate().cancel();
            page.setTranslationX(0f);
            page.setVisibility(i == position || i == old ? VISIBLE : INVISIBLE);
        }
        if (old != position && old < mPages.size()) {
            final ImageView out = mPages.get(old);
            out.animate().translationX(-getWidth()).setDuration(mPageChangeDuration).withEndAction(new Runnable() {
                @Override
                public void run() {
                    out.setVisibility(INVISIBLE);
                }
            });
            ImageView in = mPages.get(position);
            in.setTranslationX(getWidth());
            in.animate().translationX(0f).setDuration(mPageChangeDuration);
        }
        String tip = position < mTips.size() ? mTips.get(position) : "";
        mTip.setText(tip);
        mTip.setVisibility(tip == null || tip.isEmpty() ? GONE : VISIBLE);
    }
}
