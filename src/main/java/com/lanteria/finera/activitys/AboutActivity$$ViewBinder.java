/*
 * Wires the About screen's views and click handlers into an AboutActivity instance, and clears
 * those references again. bind looks up each required view in source, stores it in the matching
 * target field, and hooks click listeners to the target's handler methods. unbind nulls the same
 * fields so the activity no longer holds them.
 */
package com.lanteria.finera.activitys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;

public class AboutActivity$$ViewBinder<T extends com.lanteria.finera.activitys.AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a missing id fails with the quoted description naming the field
    // and method that needed it.
    view = finder.findRequiredView(source, R.id.app_version_layout, "field 'app_version_layout' and method 'CheckAppVersionOnClick'");
    target.app_version_layout = finder.castView(view, R.id.app_version_layout, "field 'app_version_layout'");
    // A DebouncingOnClickListener drops rapid repeated clicks, so one tap starts at most one
    // version check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.CheckAppVersionOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.system_version_layout, "field 'system_version_layout' and method 'CheckSystemVersionOnClick'");
    target.system_version_layout = finder.castView(view, R.id.system_version_layout, "field 'system_version_layout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.CheckSystemVersionOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.app_version, "field 'app_version'");
    target.app_version = finder.castView(view, R.id.app_version, "field 'app_version'");
    view = finder.findRequiredView(source, R.id.system_version, "field 'system_version'");
    target.system_version = finder.castView(view, R.id.system_version, "field 'system_version'");
    view = finder.findRequiredView(source, R.id.app_version_state, "field 'app_version_state'");
    target.app_version_state = finder.castView(view, R.id.app_version_state, "field 'app_version_state'");
    view = finder.findRequiredView(source, R.id.system_version_state, "field 'system_version_state'");
    target.system_version_state = finder.castView(view, R.id.system_version_state, "field 'system_version_state'");
    view = finder.findRequiredView(source, R.id.system_restore_layout, "field 'system_restore_layout' and method 'onLocalData'");
    target.system_restore_layout = finder.castView(view, R.id.system_restore_layout, "field 'system_restore_layout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocalData();
      }
    });
    // The back button only gets a click handler and no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  /**
   * Nulls exactly the seven fields bind assigned; the click listeners stay on the views
   * themselves.
   */
  @Override
  public void unbind(T target) {
    target.app_version_layout = null;
    target.system_version_layout = null;
    target.app_version = null;
    target.system_version = null;
    target.app_version_state = null;
    target.system_version_state = null;
    target.system_restore_layout = null;
  }
}
