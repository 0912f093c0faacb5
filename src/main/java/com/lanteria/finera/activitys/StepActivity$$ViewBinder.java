/*
 * Connects StepActivity's fields and click handlers to the views of an inflated layout. bind looks
 * up each view through the Finder and casts it into the matching field of the target. For the back
 * view and the three tab views, it also attaches a DebouncingOnClickListener that forwards taps to
 * the activity's handler. unbind nulls the same six fields so the activity keeps no view
 * references. bind has to run after the layout is set, because findRequiredView needs the views to
 * exist.
 */
package com.lanteria.finera.activitys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;

public class StepActivity$$ViewBinder<T extends StepActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string goes into the error raised when the view is missing; findRequiredView
    // fails instead of returning null, so every field set here is non-null after bind.
    view = finder.findRequiredView(source, 2131558568, "field 'back' and method 'onBackOnClick'");
    target.back = finder.castView(view, 2131558568, "field 'back'");
    // Debouncing drops clicks that arrive before the previous click has been handled, so a double
    // tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, 2131558735, "field 'step_day' and method 'onDayOnClick'");
    target.step_day = finder.castView(view, 2131558735, "field 'step_day'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDayOnClick();
      }
    });
    view = finder.findRequiredView(source, 2131558736, "field 'step_week' and method 'onWeekOnClick'");
    target.step_week = finder.castView(view, 2131558736, "field 'step_week'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeekOnClick();
      }
    });
    view = finder.findRequiredView(source, 2131558737, "field 'step_month' and method 'onMonthOnClick'");
    target.step_month = finder.castView(view, 2131558737, "field 'step_month'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMonthOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.step_day = null;
    target.step_week = null;
    target.step_month = null;
    target.viewPager = null;
  }
}
