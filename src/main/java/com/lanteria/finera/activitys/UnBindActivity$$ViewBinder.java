/*
 * Binds UnBindActivity's back button, toolbar title, device name and address labels and unbind
 * button into its fields. It connects clicks on the back button to onBack and clicks on the unbind
 * button to onClick. Every id is required, and unbind nulls the five fields again.
 */
package com.lanteria.finera.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;

public class UnBindActivity$$ViewBinder<T extends com.lanteria.finera.activitys.UnBindActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onBack'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onBack();
      }
    });
    // The name and address labels are only stored here; UnBindActivity fills them from BindDao in
    // getData.
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.bind_name, "field 'bind_name'");
    target.bind_name = finder.castView(view, R.id.bind_name, "field 'bind_name'");
    view = finder.findRequiredView(source, R.id.bind_mac, "field 'bind_mac'");
    target.bind_mac = finder.castView(view, R.id.bind_mac, "field 'bind_mac'");
    view = finder.findRequiredView(source, R.id.btn_unbind, "field 'btn_unbind' and method 'onClick'");
    target.btn_unbind = finder.castView(view, R.id.btn_unbind, "field 'btn_unbind'");
    // Debounced like the back button, so a fast double tap on unbind opens the confirmation dialog
    // once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick();
      }
    });
  }

  /**
   * Clears the fields only; both click listeners stay on their views.
   */
  @Override
  public void unbind(T target) {
    target.back = null;
    target.toolbar_title = null;
    target.bind_name = null;
    target.bind_mac = null;
    target.btn_unbind = null;
  }
}
