/*
 * Connects the fragment's annotated view fields to the views of its inflated layout, and sends
 * clicks on the two arrow images to the fragment's paging methods. bind looks up each id in the
 * source view, casts the view to the field's type and stores it on the target. unbind sets every
 * one of those fields back to null. bind has to run after the layout is inflated, because each
 * lookup requires the view to exist.
 */
package com.lanteria.finera.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;

public class TotalWeekFragment$$ViewBinder<T extends com.lanteria.finera.fragment.TotalWeekFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here is required. If an id is missing from the source, findRequiredView fails,
   * and the quoted description names the field and method in that error. castView uses the same
   * description when the view's class does not match the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.data_layout, "field 'data_layout'");
    target.data_layout = finder.castView(view, R.id.data_layout, "field 'data_layout'");
    view = finder.findRequiredView(source, R.id.data_value, "field 'data_value'");
    target.data_value = finder.castView(view, R.id.data_value, "field 'data_value'");
    view = finder.findRequiredView(source, R.id.img_data_forward, "field 'img_data_forward' and method 'onForward'");
    target.img_data_forward = finder.castView(view, R.id.img_data_forward, "field 'img_data_forward'");
    // The click goes to the fragment's onForward. The debouncing listener drops a click that
    // follows another before it re-enables itself on the next frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onForward();
      }
    });
    view = finder.findRequiredView(source, R.id.img_data_future, "field 'img_data_future' and method 'onFuture'");
    target.img_data_future = finder.castView(view, R.id.img_data_future, "field 'img_data_future'");
    // The same wiring for the other arrow, which calls onFuture.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFuture();
      }
    });
    view = finder.findRequiredView(source, R.id.total_data, "field 'total_data'");
    target.total_data = finder.castView(view, R.id.total_data, "field 'total_data'");
    view = finder.findRequiredView(source, R.id.barChart, "field 'barChart'");
    target.barChart = finder.castView(view, R.id.barChart, "field 'barChart'");
    view = finder.findRequiredView(source, R.id.time_value, "field 'time_value'");
    target.time_value = finder.castView(view, R.id.time_value, "field 'time_value'");
    view = finder.findRequiredView(source, R.id.cal_value, "field 'cal_value'");
    target.cal_value = finder.castView(view, R.id.cal_value, "field 'cal_value'");
    view = finder.findRequiredView(source, R.id.speed_value, "field 'speed_value'");
    target.speed_value = finder.castView(view, R.id.speed_value, "field 'speed_value'");
    view = finder.findRequiredView(source, R.id.sudu_value, "field 'sudu_value'");
    target.sudu_value = finder.castView(view, R.id.sudu_value, "field 'sudu_value'");
    view = finder.findRequiredView(source, R.id.height_layout, "field 'height_layout'");
    target.height_layout = finder.castView(view, R.id.height_layout, "field 'height_layout'");
    view = finder.findRequiredView(source, R.id.height_value, "field 'height_value'");
    target.height_value = finder.castView(view, R.id.height_value, "field 'height_value'");
    view = finder.findRequiredView(source, R.id.sudu_layout, "field 'sudu_layout'");
    target.sudu_layout = finder.castView(view, R.id.sudu_layout, "field 'sudu_layout'");
    view = finder.findRequiredView(source, R.id.speed_layout, "field 'speed_layout'");
    target.speed_layout = finder.castView(view, R.id.speed_layout, "field 'speed_layout'");
    view = finder.findRequiredView(source, R.id.cal_layout, "field 'cal_layout'");
    target.cal_layout = finder.castView(view, R.id.cal_layout, "field 'cal_layout'");
  }

  /**
   * Only the field references are cleared here; the click listeners that bind set stay attached to
   * the views themselves.
   */
  @Override public void unbind(T target) {
    target.data_layout = null;
    target.data_value = null;
    target.img_data_forward = null;
    target.img_data_future = null;
    target.total_data = null;
    target.barChart = null;
    target.time_value = null;
    target.cal_value = null;
    target.speed_value = null;
    target.sudu_value = null;
    target.height_layout = null;
    target.height_value = null;
    target.sudu_layout = null;
    target.speed_layout = null;
    target.cal_layout = null;
  }
}
