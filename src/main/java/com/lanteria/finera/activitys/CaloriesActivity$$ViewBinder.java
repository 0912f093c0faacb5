/*
 * Connects CaloriesActivity to its layout. bind looks up the progress ring and the goal view by
 * id, stores them in the activity's fields and wires the back view to onBack; unbind clears the
 * two fields.
 */
package com.lanteria.finera.activitys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;

public class CaloriesActivity$$ViewBinder<T extends CaloriesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an error naming the quoted field if the id is absent, so the layout
    // must contain all three ids.
    view = finder.findRequiredView(source, R.id.caloriePregress, "field 'caloriePregress'");
    target.caloriePregress = finder.castView(view, R.id.caloriePregress, "field 'caloriePregress'");
    view = finder.findRequiredView(source, R.id.goal_view, "field 'goal_view'");
    target.goal_view = finder.castView(view, R.id.goal_view, "field 'goal_view'");
    view = finder.findRequiredView(source, R.id.back, "method 'onBack'");
    // The debouncing listener ignores a second click that arrives before the main thread has
    // handled the first, so a fast double tap calls onBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.caloriePregress = null;
    target.goal_view = null;
  }
}
