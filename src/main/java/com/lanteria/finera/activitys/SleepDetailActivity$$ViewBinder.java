/*
 * Looks up each view that SleepDetailActivity binds, stores it in the matching field of the
 * target, and wires the back button to onBack; unbind clears the same fields. Every lookup is
 * required, so bind works only after the activity's layout is set. castView fails with the quoted
 * description if a view's type does not match its field.
 */
package com.lanteria.finera.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;
import com.lanteria.finera.widget.views.SleepDetailView;

// Generated code from Butter Knife. Do not modify!
public class SleepDetailActivity$$ViewBinder<T extends SleepDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step reuses the local view. findRequiredView fetches the view by id from source, and
   * castView converts it to the field's declared type. The description string names the field (and
   * method) in the error if either step fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onBack'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // The debouncing listener suppresses rapid repeat taps, so a quick double tap produces one
    // onBack call rather than two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onBack();
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.sleep_time, "field 'sleep_time'");
    target.sleep_time = finder.castView(view, R.id.sleep_time, "field 'sleep_time'");
    view = finder.findRequiredView(source, R.id.sleepDetailView, "field 'sleepDetailView'");
    target.sleepDetailView = finder.castView(view, R.id.sleepDetailView, "field 'sleepDetailView'");
    view = finder.findRequiredView(source, R.id.startTime, "field 'startTime'");
    target.startTime = finder.castView(view, R.id.startTime, "field 'startTime'");
    view = finder.findRequiredView(source, R.id.endTime, "field 'endTime'");
    target.endTime = finder.castView(view, R.id.endTime, "field 'endTime'");
    view = finder.findRequiredView(source, R.id.totalhour, "field 'totalhour'");
    target.totalhour = finder.castView(view, R.id.totalhour, "field 'totalhour'");
    view = finder.findRequiredView(source, R.id.totalmin, "field 'totalmin'");
    target.totalmin = finder.castView(view, R.id.totalmin, "field 'totalmin'");
    view = finder.findRequiredView(source, R.id.wakehour, "field 'wakehour'");
    target.wakehour = finder.castView(view, R.id.wakehour, "field 'wakehour'");
    view = finder.findRequiredView(source, R.id.wakemin, "field 'wakemin'");
    target.wakemin = finder.castView(view, R.id.wakemin, "field 'wakemin'");
    view = finder.findRequiredView(source, R.id.deephour, "field 'deephour'");
    target.deephour = finder.castView(view, R.id.deephour, "field 'deephour'");
    view = finder.findRequiredView(source, R.id.deepmin, "field 'deepmin'");
    target.deepmin = finder.castView(view, R.id.deepmin, "field 'deepmin'");
    view = finder.findRequiredView(source, R.id.lighthour, "field 'lighthour'");
    target.lighthour = finder.castView(view, R.id.lighthour, "field 'lighthour'");
    view = finder.findRequiredView(source, R.id.lightmin, "field 'lightmin'");
    target.lightmin = finder.castView(view, R.id.lightmin, "field 'lightmin'");
  }

  /**
   * Sets every field that bind filled back to null, so the activity no longer references the
   * views. This list must stay in step with bind whenever a field is added or removed.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.toolbar_title = null;
    target.sleep_time = null;
    target.sleepDetailView = null;
    target.startTime = null;
    target.endTime = null;
    target.totalhour = null;
    target.totalmin = null;
    target.wakehour = null;
    target.wakemin = null;
    target.deephour = null;
    target.deepmin = null;
    target.lighthour = null;
    target.lightmin = null;
  }
}
