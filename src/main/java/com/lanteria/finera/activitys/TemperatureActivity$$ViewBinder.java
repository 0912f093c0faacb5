/*
 * Wires TemperatureActivity to its layout. Six display views are looked up, cast and stored in the
 * activity's fields. Two further views only get debounced click listeners, which call onBack and
 * onHistory. Those two are not stored in fields, so unbind only nulls the six display fields.
 * Every lookup uses findRequiredView, so a layout that lacks any of these ids fails at bind time
 * instead of leaving a null field.
 */
package com.lanteria.finera.activitys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;

public class TemperatureActivity$$ViewBinder<T extends TemperatureActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView also checks the type, so the view with this id must be compatible with
    // CircleOutsideChangeView.
    view = finder.findRequiredView(source, R.id.circleOutsideChangeView, "field 'circleOutsideChangeView'");
    target.circleOutsideChangeView = finder.castView(view, R.id.circleOutsideChangeView, "field 'circleOutsideChangeView'");
    view = finder.findRequiredView(source, R.id.temperature_high_value, "field 'temperature_high_value'");
    target.temperature_high_value = finder.castView(view, R.id.temperature_high_value, "field 'temperature_high_value'");
    view = finder.findRequiredView(source, R.id.temperature_avg_status, "field 'temperature_avg_status'");
    target.temperature_avg_status = finder.castView(view, R.id.temperature_avg_status, "field 'temperature_avg_status'");
    view = finder.findRequiredView(source, R.id.temperature_low_value, "field 'temperature_low_value'");
    target.temperature_low_value = finder.castView(view, R.id.temperature_low_value, "field 'temperature_low_value'");
    view = finder.findRequiredView(source, R.id.temperature_avg_value, "field 'temperature_avg_value'");
    target.temperature_avg_value = finder.castView(view, R.id.temperature_avg_value, "field 'temperature_avg_value'");
    view = finder.findRequiredView(source, R.id.temperature_time, "field 'temperature_time'");
    target.temperature_time = finder.castView(view, R.id.temperature_time, "field 'temperature_time'");
    // Looked up only to attach the click listener; the description string names the method in the
    // error raised when the view is absent.
    view = finder.findRequiredView(source, 2131558568, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, 2131558944, "method 'onHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHistory();
      }
    });
  }

  /**
   * Clears only the fields set in bind; the listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.circleOutsideChangeView = null;
    target.temperature_high_value = null;
    target.temperature_avg_status = null;
    target.temperature_low_value = null;
    target.temperature_avg_value = null;
    target.temperature_time = null;
  }
}
