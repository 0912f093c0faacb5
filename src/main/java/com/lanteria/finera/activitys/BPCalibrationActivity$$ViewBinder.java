/*
 * Looks up each view that BPCalibrationActivity uses by its resource id and stores it in the
 * matching package-private field. It also clears those fields again. ButterKnife.bind(this) in
 * BPCalibrationActivity.onCreate leads here right after setContentView, so every id below must
 * exist in that layout. unbind sets all nine fields back to null, so the activity no longer keeps
 * a reference to the views.
 */
package com.lanteria.finera.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanteria.finera.R;
import com.lanteria.finera.widget.views.ArcPregress;

public class BPCalibrationActivity$$ViewBinder<T extends BPCalibrationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when the id is not found in source, so a layout missing any of these
   * nine views fails at bind time rather than later through a null field. castView then casts the
   * view to the field's declared type, for example ArcPregress for arcPregress.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.history, "field 'history'");
    target.history = finder.castView(view, R.id.history, "field 'history'");
    view = finder.findRequiredView(source, R.id.btn_start, "field 'btn_start'");
    target.btn_start = finder.castView(view, R.id.btn_start, "field 'btn_start'");
    view = finder.findRequiredView(source, R.id.arcPregress, "field 'arcPregress'");
    target.arcPregress = finder.castView(view, R.id.arcPregress, "field 'arcPregress'");
    view = finder.findRequiredView(source, R.id.blood_pressur_time, "field 'blood_pressur_time'");
    target.blood_pressur_time = finder.castView(view, R.id.blood_pressur_time, "field 'blood_pressur_time'");
    view = finder.findRequiredView(source, R.id.systolic_value, "field 'systolic_value'");
    target.systolic_value = finder.castView(view, R.id.systolic_value, "field 'systolic_value'");
    view = finder.findRequiredView(source, R.id.diastolic_value, "field 'diastolic_value'");
    target.diastolic_value = finder.castView(view, R.id.diastolic_value, "field 'diastolic_value'");
    view = finder.findRequiredView(source, R.id.reminder_layout, "field 'reminder_layout'");
    target.reminder_layout = finder.castView(view, R.id.reminder_layout, "field 'reminder_layout'");
  }

  /**
   * Clears exactly the fields that bind set, in the same order, and touches nothing else on the
   * target.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.toolbar_title = null;
    target.history = null;
    target.btn_start = null;
    target.arcPregress = null;
    target.blood_pressur_time = null;
    target.systolic_value = null;
    target.diastolic_value = null;
    target.reminder_layout = null;
  }
}
