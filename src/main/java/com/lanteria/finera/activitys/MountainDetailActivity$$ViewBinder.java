/*
 * Binds this activity's widgets to their fields. bind looks up seven views in the source by
 * resource id, casts each into the matching field on the target, and attaches a click listener to
 * the back button that calls the target's onBack. unbind sets the same seven fields back to null.
 */
package com.lanteria.finera.activitys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;

public class MountainDetailActivity$$ViewBinder<T extends com.lanteria.finera.activitys.MountainDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that includes the description string if the layout has
    // no view with this id. A missing id in the layout therefore stops binding at this point, not
    // later with a null field.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onBack'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // The debouncing listener ignores clicks that repeat in quick succession, so a double tap on
    // back calls onBack only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.img_type, "field 'img_type'");
    target.img_type = finder.castView(view, R.id.img_type, "field 'img_type'");
    view = finder.findRequiredView(source, R.id.txt_time, "field 'txt_time'");
    target.txt_time = finder.castView(view, R.id.txt_time, "field 'txt_time'");
    view = finder.findRequiredView(source, R.id.txt_meter_value, "field 'txt_meter_value'");
    target.txt_meter_value = finder.castView(view, R.id.txt_meter_value, "field 'txt_meter_value'");
    view = finder.findRequiredView(source, R.id.txt_avg_hr, "field 'txt_avg_hr'");
    target.txt_avg_hr = finder.castView(view, R.id.txt_avg_hr, "field 'txt_avg_hr'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
  }

  @Override
  public void unbind(T target) {
    // Clears only the fields. The click listener stays on the back view and still refers to the
    // target until that view is discarded.
    target.back = null;
    target.toolbar_title = null;
    target.img_type = null;
    target.txt_time = null;
    target.txt_meter_value = null;
    target.txt_avg_hr = null;
    target.listview = null;
  }
}
