/*
 * Binds the mountain screen's back button, title, record link and recycler view into the
 * activity's fields. The back button and the total_record text each get a debounced click
 * listener, calling onBack and onHistory. unbind sets the four fields back to null.
 */
package com.lanteria.finera.activitys;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;

public class MountainActivity$$ViewBinder<T extends MountainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onBack'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    // total_record is a TextView, and this listener makes it act as a link that opens the record
    // list through onHistory.
    view = finder.findRequiredView(source, R.id.total_record, "field 'total_record' and method 'onHistory'");
    target.total_record = finder.castView(view, R.id.total_record, "field 'total_record'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHistory();
      }
    });
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  /**
   * Only fields are cleared here; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.toolbar_title = null;
    target.total_record = null;
    target.recyclerView = null;
  }
}
