/*
 * Connects ForgetPasswordActivity to its layout. bind stores the seven views in the activity's
 * fields and attaches debounced click handlers to the back view (onBackListener) and the modify
 * button (onBtnModifyListener); unbind nulls every field.
 */
package com.lanteria.finera.activitys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;

public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This one lookup both stores the back view and gives it its click handler.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onBackListener'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackListener();
      }
    });
    // Each required lookup throws, naming the quoted field, if the id is missing from the layout,
    // and the cast fails if the view's type differs from the field's.
    view = finder.findRequiredView(source, R.id.edit_account, "field 'edit_account'");
    target.edit_account = finder.castView(view, R.id.edit_account, "field 'edit_account'");
    view = finder.findRequiredView(source, R.id.edit_new_password, "field 'edit_new_password'");
    target.edit_new_password = finder.castView(view, R.id.edit_new_password, "field 'edit_new_password'");
    view = finder.findRequiredView(source, R.id.edit_confirm_password, "field 'edit_confirm_password'");
    target.edit_confirm_password = finder.castView(view, R.id.edit_confirm_password, "field 'edit_confirm_password'");
    view = finder.findRequiredView(source, R.id.btn_modify, "field 'btn_modify' and method 'onBtnModifyListener'");
    target.btn_modify = finder.castView(view, R.id.btn_modify, "field 'btn_modify'");
    // A second tap that arrives before the main thread has handled the first is ignored, so a
    // double tap on the modify button does not start two updates.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBtnModifyListener();
      }
    });
    // rl_select_area and select_area are bound here only as plain fields, with no click handler.
    view = finder.findRequiredView(source, R.id.rl_select_area, "field 'rl_select_area'");
    target.rl_select_area = finder.castView(view, R.id.rl_select_area, "field 'rl_select_area'");
    view = finder.findRequiredView(source, R.id.select_area, "field 'select_area'");
    target.select_area = finder.castView(view, R.id.select_area, "field 'select_area'");
  }

  @Override public void unbind(T target) {
    target.back = null;
    target.edit_account = null;
    target.edit_new_password = null;
    target.edit_confirm_password = null;
    target.btn_modify = null;
    target.rl_select_area = null;
    target.select_area = null;
  }
}
