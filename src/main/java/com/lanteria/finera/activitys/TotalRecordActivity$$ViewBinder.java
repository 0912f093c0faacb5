/*
 * Binds TotalRecordActivity's back button, toolbar title, period radio group and its four radio
 * buttons from the layout into the activity's fields. It also routes clicks on the back button to
 * onBack. bind looks up each id through the Finder, so every one must exist in the layout. unbind
 * nulls the same seven fields so the activity no longer holds the views.
 */
package com.lanteria.finera.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;

public class TotalRecordActivity$$ViewBinder<T extends com.lanteria.finera.activitys.TotalRecordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description passed to findRequiredView names both uses of the back view, so a failed
   * lookup reports the field and the click method together.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onBack'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // DebouncingOnClickListener ignores a click that arrives before it has re-enabled itself, so a
    // quick double tap on back calls onBack only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onBack();
      }
    });
    // The remaining views are only stored; castView gives each one its field's declared type
    // (TextView, RadioGroup or RadioButton).
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.select_btn_rg, "field 'select_btn_rg'");
    target.select_btn_rg = finder.castView(view, R.id.select_btn_rg, "field 'select_btn_rg'");
    view = finder.findRequiredView(source, R.id.radioButton_week, "field 'radioButton_week'");
    target.radioButton_week = finder.castView(view, R.id.radioButton_week, "field 'radioButton_week'");
    view = finder.findRequiredView(source, R.id.radioButton_month, "field 'radioButton_month'");
    target.radioButton_month = finder.castView(view, R.id.radioButton_month, "field 'radioButton_month'");
    view = finder.findRequiredView(source, R.id.radioButton_year, "field 'radioButton_year'");
    target.radioButton_year = finder.castView(view, R.id.radioButton_year, "field 'radioButton_year'");
    view = finder.findRequiredView(source, R.id.radioButton_total, "field 'radioButton_total'");
    target.radioButton_total = finder.castView(view, R.id.radioButton_total, "field 'radioButton_total'");
  }

  /**
   * Only the fields are cleared; the click listener stays attached to the back view itself.
   */
  @Override
  public void unbind(T target) {
    target.back = null;
    target.toolbar_title = null;
    target.select_btn_rg = null;
    target.radioButton_week = null;
    target.radioButton_month = null;
    target.radioButton_year = null;
    target.radioButton_total = null;
  }
}
