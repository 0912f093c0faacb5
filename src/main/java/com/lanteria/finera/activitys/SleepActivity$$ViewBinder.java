/*
 * Connects the sleep screen's layout to SleepActivity. bind looks up five required views by id,
 * casts each to its field's type and stores it on the target, then attaches a debounced click
 * listener to the back button that calls onBack. unbind clears those five fields.
 */
package com.lanteria.finera.activitys;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;
import com.lanteria.finera.widget.chart.view.BarChartView;

public class SleepActivity$$ViewBinder<T extends SleepActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chart_title, "field 'chart_title'");
    target.chart_title = finder.castView(view, R.id.chart_title, "field 'chart_title'");
    view = finder.findRequiredView(source, R.id.bar_chart, "field 'bar_chart'");
    target.bar_chart = finder.castView(view, R.id.bar_chart, "field 'bar_chart'");
    view = finder.findRequiredView(source, R.id.chart_layout, "field 'chart_layout'");
    target.chart_layout = finder.castView(view, R.id.chart_layout, "field 'chart_layout'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.no_data_layout, "field 'no_data_layout'");
    target.no_data_layout = finder.castView(view, R.id.no_data_layout, "field 'no_data_layout'");
    // The back view is looked up only to attach the listener and is not stored, which is why
    // unbind has no field for it. The layout must still contain this view.
    view = finder.findRequiredView(source, R.id.back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.chart_title = null;
    target.bar_chart = null;
    target.chart_layout = null;
    target.recyclerView = null;
    target.no_data_layout = null;
  }
}
