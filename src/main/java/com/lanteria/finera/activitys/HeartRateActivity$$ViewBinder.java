/*
 * Connects HeartRateActivity's eight @Bind fields to its layout for Butter Knife. bind finds each
 * required view by id and casts it to its field's type, attaching no listeners. unbind nulls all
 * eight fields, so the activity no longer holds its views after teardown.
 */
package com.lanteria.finera.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanteria.finera.R;

public class HeartRateActivity$$ViewBinder<T extends com.lanteria.finera.activitys.HeartRateActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView throws an exception naming the field when the inflated layout lacks
    // that id, so the layout must provide all eight.
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.heart_rate_value, "field 'heart_rate_value'");
    target.heart_rate_value = finder.castView(view, R.id.heart_rate_value, "field 'heart_rate_value'");
    view = finder.findRequiredView(source, R.id.avg_value, "field 'avg_value'");
    target.avg_value = finder.castView(view, R.id.avg_value, "field 'avg_value'");
    view = finder.findRequiredView(source, R.id.slow_value, "field 'slow_value'");
    target.slow_value = finder.castView(view, R.id.slow_value, "field 'slow_value'");
    view = finder.findRequiredView(source, R.id.fast_value, "field 'fast_value'");
    target.fast_value = finder.castView(view, R.id.fast_value, "field 'fast_value'");
    // castView gives this view the field's type, so the view with id layout must stay a
    // LinearLayout; HeartRateActivity adds its chart to it.
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.image_hr, "field 'image_hr'");
    target.image_hr = finder.castView(view, R.id.image_hr, "field 'image_hr'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar_title = null;
    target.back = null;
    target.heart_rate_value = null;
    target.avg_value = null;
    target.slow_value = null;
    target.fast_value = null;
    target.layout = null;
    target.image_hr = null;
  }
}
