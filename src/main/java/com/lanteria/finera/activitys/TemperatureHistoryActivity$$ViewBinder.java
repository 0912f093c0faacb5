/*
 * Binds TemperatureHistoryActivity's back button, title and RecyclerView into its fields and
 * routes debounced back-button taps to onBack; unbind nulls the three fields. findRequiredView
 * fails at bind time if any of these ids is missing from the layout.
 */
package com.lanteria.finera.activitys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;

public class TemperatureHistoryActivity$$ViewBinder<T extends TemperatureHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558568, "field 'back' and method 'onBack'");
    target.back = finder.castView(view, 2131558568, "field 'back'");
    // The same view is stored in back and given this click listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.back = null;
    target.toolbar_title = null;
    target.recyclerView = null;
  }
}
