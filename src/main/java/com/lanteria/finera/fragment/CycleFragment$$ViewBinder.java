/*
 * Binds CycleFragment's two annotated view fields: bind finds each id in the source view, fails
 * with the quoted field name if the view is missing, and casts it to the field's type.
 */
package com.lanteria.finera.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lanteria.finera.R;

public class CycleFragment$$ViewBinder<T extends com.lanteria.finera.fragment.CycleFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.rl_no_data, "field 'rl_no_data'");
    target.rl_no_data = finder.castView(view, R.id.rl_no_data, "field 'rl_no_data'");
  }

  @Override
  public void unbind(T target) {
    // Clearing both fields leaves the fragment with no reference to the released views.
    target.recyclerView = null;
    target.rl_no_data = null;
  }
}
