/*
 * Connects the two views RunFragment uses for its run history, the list and the empty-data layout,
 * to that fragment's fields. bind looks each view up by id in the given source and casts it to the
 * field's type, and unbind sets both fields back to null.
 */
package com.lanteria.finera.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lanteria.finera.R;

public class RunFragment$$ViewBinder<T extends RunFragment> implements ButterKnife.ViewBinder<T> {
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
    target.recyclerView = null;
    target.rl_no_data = null;
  }
}
