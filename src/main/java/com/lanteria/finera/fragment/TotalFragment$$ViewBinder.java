/*
 * Connects the twelve views TotalFragment shows to that fragment's fields: the totals layout, the
 * bar chart, the value texts and the layouts around them. bind looks each view up by id in the
 * given source with findRequiredView and casts it to the field's type. The field name is passed as
 * the description used in the error raised when a view is missing. unbind sets every field back to
 * null so the fragment holds nothing from the old view tree.
 */
package com.lanteria.finera.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.lanteria.finera.R;

public class TotalFragment$$ViewBinder<T extends TotalFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so the layout must contain each of these ids, including views that
    // TotalFragment later hides for some sports.
    view = finder.findRequiredView(source, R.id.data_layout, "field 'data_layout'");
    target.data_layout = finder.castView(view, R.id.data_layout, "field 'data_layout'");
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
    view = finder.findRequiredView(source, R.id.sudu_layout, "field 'sudu_layout'");
    target.sudu_layout = finder.castView(view, R.id.sudu_layout, "field 'sudu_layout'");
    view = finder.findRequiredView(source, R.id.speed_layout, "field 'speed_layout'");
    target.speed_layout = finder.castView(view, R.id.speed_layout, "field 'speed_layout'");
    view = finder.findRequiredView(source, R.id.cal_layout, "field 'cal_layout'");
    target.cal_layout = finder.castView(view, R.id.cal_layout, "field 'cal_layout'");
    view = finder.findRequiredView(source, R.id.height_layout, "field 'height_layout'");
    target.height_layout = finder.castView(view, R.id.height_layout, "field 'height_layout'");
    view = finder.findRequiredView(source, R.id.height_value, "field 'height_value'");
    target.height_value = finder.castView(view, R.id.height_value, "field 'height_value'");
  }

  @Override
  public void unbind(T target) {
    // All twelve fields are cleared, including those hidden for the current sport.
    target.data_layout = null;
    target.total_data = null;
    target.barChart = null;
    target.time_value = null;
    target.cal_value = null;
    target.speed_value = null;
    target.sudu_value = null;
    target.sudu_layout = null;
    target.speed_layout = null;
    target.cal_layout = null;
    target.height_layout = null;
    target.height_value = null;
  }
}
