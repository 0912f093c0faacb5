/*
 * Binds MonthFragment's month-screen views to its fields and routes clicks on its two image
 * buttons to its month handlers. bind looks up each required view in the source by id, casts it to
 * the field's type and stores it on the target. It also attaches a debouncing click listener to
 * the two buttons that calls the fragment's previous-month and next-month methods. unbind sets the
 * same thirteen fields back to null, so bind must run before any of them is read.
 */
package com.lanteria.finera.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;
import com.lanteria.finera.widget.chart.view.BarChartView;
import com.lanteria.finera.widget.chart.view.LineChartView;

public class MonthFragment$$ViewBinder<T extends MonthFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through the Finder, which fails with the quoted description if the id is
   * absent from the layout or the view has the wrong type. No field is left null after a
   * successful bind.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bar_chart, "field 'bar_chart'");
    target.bar_chart = finder.castView(view, R.id.bar_chart, "field 'bar_chart'");
    view = finder.findRequiredView(source, R.id.line_chart, "field 'line_chart'");
    target.line_chart = finder.castView(view, R.id.line_chart, "field 'line_chart'");
    // The id and the field name differ here. The quoted text only labels the field in the lookup's
    // error message, and the id alone decides which view is stored.
    view = finder.findRequiredView(source, R.id.step_day_goal_value, "field 'bar_chart_title'");
    target.bar_chart_title = finder.castView(view, R.id.step_day_goal_value, "field 'bar_chart_title'");
    view = finder.findRequiredView(source, R.id.distance_day_goal_value, "field 'line_chart_title'");
    target.line_chart_title = finder.castView(view, R.id.distance_day_goal_value, "field 'line_chart_title'");
    view = finder.findRequiredView(source, R.id.step_day_value, "field 'current_all_step_value'");
    target.current_all_step_value = finder.castView(view, R.id.step_day_value, "field 'current_all_step_value'");
    view = finder.findRequiredView(source, R.id.distance_day_value, "field 'current_all_distance_value'");
    target.current_all_distance_value = finder.castView(view, R.id.distance_day_value, "field 'current_all_distance_value'");
    view = finder.findRequiredView(source, R.id.step_goal_name, "field 'step_goal_name'");
    target.step_goal_name = finder.castView(view, R.id.step_goal_name, "field 'step_goal_name'");
    view = finder.findRequiredView(source, R.id.distance_name, "field 'distance_name'");
    target.distance_name = finder.castView(view, R.id.distance_name, "field 'distance_name'");
    view = finder.findRequiredView(source, R.id.bar_complete, "field 'bar_complete'");
    target.bar_complete = finder.castView(view, R.id.bar_complete, "field 'bar_complete'");
    view = finder.findRequiredView(source, R.id.line_complete, "field 'line_complete'");
    target.line_complete = finder.castView(view, R.id.line_complete, "field 'line_complete'");
    view = finder.findRequiredView(source, R.id.date_day, "field 'dateMonthText'");
    target.dateMonthText = finder.castView(view, R.id.date_day, "field 'dateMonthText'");
    // The description names both the field and the click method, so a missing view is reported
    // against both uses.
    view = finder.findRequiredView(source, R.id.date_lower, "field 'date_lower' and method 'onDateLowerOnClick'");
    target.date_lower = finder.castView(view, R.id.date_lower, "field 'date_lower'");
    // The listener goes on the view just found, and the final target is captured so the click
    // reaches the bound fragment. DebouncingOnClickListener drops rapid repeat taps before doClick
    // runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDateLowerOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.date_add, "field 'date_add' and method 'onDateAddOnClick'");
    target.date_add = finder.castView(view, R.id.date_add, "field 'date_add'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDateAddOnClick();
      }
    });
  }

  /**
   * Clears every field set in bind, so the fragment holds no view after its view is gone.
   */
  @Override public void unbind(T target) {
    target.bar_chart = null;
    target.line_chart = null;
    target.bar_chart_title = null;
    target.line_chart_title = null;
    target.current_all_step_value = null;
    target.current_all_distance_value = null;
    target.step_goal_name = null;
    target.distance_name = null;
    target.bar_complete = null;
    target.line_complete = null;
    target.dateMonthText = null;
    target.date_lower = null;
    target.date_add = null;
  }
}
