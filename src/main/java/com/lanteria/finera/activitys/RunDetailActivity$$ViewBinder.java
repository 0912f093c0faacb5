/*
 * Binds RunDetailActivity's annotated fields to the views in its inflated layout and wires the
 * back button's click to onBack; unbind nulls the same eight fields. bind must run after the
 * layout is set. Each lookup goes through findRequiredView, which fails when the id is missing,
 * and then castView, which fails when the view's type does not match the field.
 */
package com.lanteria.finera.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;
import com.lanteria.finera.widget.views.SportListView;

public class RunDetailActivity$$ViewBinder<T extends RunDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The back view serves as both a field and a click target, so it is fetched once and used for
    // both before view is reassigned.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onBack'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // DebouncingOnClickListener drops further clicks until it re-enables itself on the next
    // main-thread post, so a fast double tap calls onBack only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.img_type, "field 'img_type'");
    target.img_type = finder.castView(view, R.id.img_type, "field 'img_type'");
    view = finder.findRequiredView(source, R.id.txt_time, "field 'txt_time'");
    target.txt_time = finder.castView(view, R.id.txt_time, "field 'txt_time'");
    view = finder.findRequiredView(source, R.id.txt_meter_value, "field 'txt_meter_value'");
    target.txt_meter_value = finder.castView(view, R.id.txt_meter_value, "field 'txt_meter_value'");
    view = finder.findRequiredView(source, R.id.txt_avg_hr, "field 'txt_avg_hr'");
    target.txt_avg_hr = finder.castView(view, R.id.txt_avg_hr, "field 'txt_avg_hr'");
    view = finder.findRequiredView(source, R.id.txt_cal, "field 'txt_cal'");
    target.txt_cal = finder.castView(view, R.id.txt_cal, "field 'txt_cal'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
  }

  @Override
  public void unbind(T target) {
    // Clearing these references lets the views be collected with the activity; the click listener
    // set on the back view is left in place.
    target.back = null;
    target.toolbar_title = null;
    target.img_type = null;
    target.txt_time = null;
    target.txt_meter_value = null;
    target.txt_avg_hr = null;
    target.txt_cal = null;
    target.listview = null;
  }
}
