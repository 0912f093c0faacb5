/*
 * Copies each view in the day screen's layout into the matching DayFragment field and connects the
 * two date arrow buttons to the fragment's click handlers. unbind sets the same nine fields back
 * to null. The goal distance view is stored in line_chart_title and the day distance view in
 * current_all_distance_value, as the fragment's @Bind annotations declare.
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

public class DayFragment$$ViewBinder<T extends com.lanteria.finera.fragment.DayFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found and then cast to the field's type. The quoted description names the field
   * or method in the error that findRequiredView raises when the view is absent from the inflated
   * layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bar_chart, "field 'bar_chart'");
    target.bar_chart = finder.castView(view, R.id.bar_chart, "field 'bar_chart'");
    view = finder.findRequiredView(source, R.id.line_chart, "field 'line_chart'");
    target.line_chart = finder.castView(view, R.id.line_chart, "field 'line_chart'");
    view = finder.findRequiredView(source, R.id.step_day_goal_value, "field 'step_day_goal_value'");
    target.step_day_goal_value = finder.castView(view, R.id.step_day_goal_value, "field 'step_day_goal_value'");
    view = finder.findRequiredView(source, R.id.distance_day_goal_value, "field 'line_chart_title'");
    target.line_chart_title = finder.castView(view, R.id.distance_day_goal_value, "field 'line_chart_title'");
    view = finder.findRequiredView(source, R.id.step_day_value, "field 'step_day_value'");
    target.step_day_value = finder.castView(view, R.id.step_day_value, "field 'step_day_value'");
    view = finder.findRequiredView(source, R.id.distance_day_value, "field 'current_all_distance_value'");
    target.current_all_distance_value = finder.castView(view, R.id.distance_day_value, "field 'current_all_distance_value'");
    view = finder.findRequiredView(source, R.id.date_day, "field 'dateDayText'");
    target.dateDayText = finder.castView(view, R.id.date_day, "field 'dateDayText'");
    view = finder.findRequiredView(source, R.id.date_lower, "field 'date_lower' and method 'onDateLowerOnClick'");
    target.date_lower = finder.castView(view, R.id.date_lower, "field 'date_lower'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap on an arrow moves the date once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onDateLowerOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.date_add, "field 'date_add' and method 'onDateAddOnClick'");
    target.date_add = finder.castView(view, R.id.date_add, "field 'date_add'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onDateAddOnClick();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.bar_chart = null;
    target.line_chart = null;
    target.step_day_goal_value = null;
    target.line_chart_title = null;
    target.step_day_value = null;
    target.current_all_distance_value = null;
    target.dateDayText = null;
    target.date_lower = null;
    target.date_add = null;
  }
}
