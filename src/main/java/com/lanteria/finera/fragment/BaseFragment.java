/*
 * Gives fragments a shared start hook and image display settings: onViewCreated runs the
 * framework's setup first and only then calls the subclass's onChildViewCreated, so data loading
 * starts once the view exists.
 */
package com.lanteria.finera.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onChildViewCreated();
    }

    /**
     * 网络下载 图片异步加载
     */
    public DisplayImageOptions getOptions( int defaultImage) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // One drawable serves as the placeholder both while loading and on failure, and RGB_565
        // stores two bytes per pixel rather than four.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(options)
                .build();
    }

    /**
     * 子类用于加载数据
     */
    public abstract void onChildViewCreated();

}
