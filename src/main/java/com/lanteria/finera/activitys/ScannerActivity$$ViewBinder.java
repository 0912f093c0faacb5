/*
 * Binds ScannerActivity's four view fields from its layout and routes clicks on rl_add to
 * onSacnner and clicks on back to onBack, each through a debouncing listener; unbind clears the
 * four fields. A missing id or a mismatched view type makes bind fail.
 */
package com.lanteria.finera.activitys;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;

public class ScannerActivity$$ViewBinder<T extends ScannerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_add, "field 'rl_add' and method 'onSacnner'");
    target.rl_add = finder.castView(view, R.id.rl_add, "field 'rl_add'");
    // A tap toggles scanning, so the debounce keeps a double tap from starting a scan and then
    // stopping it at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onSacnner();
      }
    });
    view = finder.findRequiredView(source, R.id.add_image, "field 'add_image'");
    target.add_image = finder.castView(view, R.id.add_image, "field 'add_image'");
    view = finder.findRequiredView(source, R.id.add_txt, "field 'add_txt'");
    target.add_txt = finder.castView(view, R.id.add_txt, "field 'add_txt'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    // back is bound for its click only: no field is assigned here, and unbind leaves it alone.
    view = finder.findRequiredView(source, R.id.back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.rl_add = null;
    target.add_image = null;
    target.add_txt = null;
    target.recyclerView = null;
  }
}
