/*
 * Connects GoalActivity's @Bind fields and @OnClick methods to its layout for Butter Knife. bind
 * looks up five views by id, casts each one to its field's type, and puts click listeners on the
 * complete and back views. unbind sets the same five fields back to null, so the activity no
 * longer holds its views.
 */
package com.lanteria.finera.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;

public class GoalActivity$$ViewBinder<T extends com.lanteria.finera.activitys.GoalActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when the layout has no view with this
    // id, so the inflated layout must contain all five ids.
    view = finder.findRequiredView(source, R.id.edit_step, "field 'edit_step'");
    target.edit_step = finder.castView(view, R.id.edit_step, "field 'edit_step'");
    view = finder.findRequiredView(source, R.id.edit_cal, "field 'edit_cal'");
    target.edit_cal = finder.castView(view, R.id.edit_cal, "field 'edit_cal'");
    view = finder.findRequiredView(source, R.id.btn_complete, "field 'btn_complete' and method 'onSubmitListener'");
    target.btn_complete = finder.castView(view, R.id.btn_complete, "field 'btn_complete'");
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled, so a fast double tap is less likely to run onSubmitListener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitListener();
      }
    });
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onBackListaner'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackListaner();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
  }

  @Override
  public void unbind(T target) {
    target.edit_step = null;
    target.edit_cal = null;
    target.btn_complete = null;
    target.back = null;
    target.toolbar_title = null;
  }
}
