/*
 * Binds SportActivity's toolbar, history link, sport-type radio group with its three buttons, a
 * plain view and the content frame to the activity's fields. It also connects the back and
 * total-record clicks to onBack and onHistory, and unbind nulls the same nine fields. Every lookup
 * is required, so each id must exist in the layout that was set before binding.
 */
package com.lanteria.finera.activitys;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;

// Generated code from Butter Knife. Do not modify!
public class SportActivity$$ViewBinder<T extends SportActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onBack'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onBack();
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    // total_record is both a field and a click target: taps reach onHistory through a debouncing
    // listener, just like the back button above.
    view = finder.findRequiredView(source, R.id.total_record, "field 'total_record' and method 'onHistory'");
    target.total_record = finder.castView(view, R.id.total_record, "field 'total_record'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onHistory();
        }
      });
    view = finder.findRequiredView(source, R.id.select_btn_rg, "field 'select_btn_rg'");
    target.select_btn_rg = finder.castView(view, R.id.select_btn_rg, "field 'select_btn_rg'");
    view = finder.findRequiredView(source, R.id.radioButton_run, "field 'radioButton_run'");
    target.radioButton_run = finder.castView(view, R.id.radioButton_run, "field 'radioButton_run'");
    view = finder.findRequiredView(source, R.id.radioButton_cycle, "field 'radioButton_cycle'");
    target.radioButton_cycle = finder.castView(view, R.id.radioButton_cycle, "field 'radioButton_cycle'");
    view = finder.findRequiredView(source, R.id.radioButton_mountaineer, "field 'radioButton_mountaineer'");
    target.radioButton_mountaineer = finder.castView(view, R.id.radioButton_mountaineer, "field 'radioButton_mountaineer'");
    // The field is declared as View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.view, "field 'view'");
    target.view = view;
    view = finder.findRequiredView(source, R.id.layout_content, "field 'layout_content'");
    target.layout_content = finder.castView(view, R.id.layout_content, "field 'layout_content'");
  }

  /**
   * Keep this in step with bind: any field added to one method needs a matching line in the other.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.toolbar_title = null;
    target.total_record = null;
    target.select_btn_rg = null;
    target.radioButton_run = null;
    target.radioButton_cycle = null;
    target.radioButton_mountaineer = null;
    target.view = null;
    target.layout_content = null;
  }
}
