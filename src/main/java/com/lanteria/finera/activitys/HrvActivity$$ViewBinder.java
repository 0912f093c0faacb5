/*
 * Binds the HRV screen's views into a HrvActivity instance. bind looks up each required view by id
 * in source, casts it into the matching field of target, and attaches debounced click listeners
 * that forward the history and start buttons to OnClickHistotry and onBtnStart. unbind clears the
 * same thirteen fields, so the two methods must be changed together whenever a bound field is
 * added or removed.
 */
package com.lanteria.finera.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;
import com.lanteria.finera.widget.views.HeartBeatView;
import com.lanteria.finera.widget.views.TextProgressBar;

public class HrvActivity$$ViewBinder<T extends HrvActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, and the quoted description
    // names the field in that error; castView fails the same way when the view does not have the
    // field's type.
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    // The history view backs both a field and a click method, which is why its description names
    // both.
    view = finder.findRequiredView(source, R.id.history, "field 'history' and method 'OnClickHistotry'");
    target.history = finder.castView(view, R.id.history, "field 'history'");
    // The debouncing listener drops further clicks on debounced views until the current one has
    // been handled, so a rapid double tap opens the history screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClickHistotry();
      }
    });
    view = finder.findRequiredView(source, R.id.heartView, "field 'mHeartBeatView'");
    target.mHeartBeatView = finder.castView(view, R.id.heartView, "field 'mHeartBeatView'");
    view = finder.findRequiredView(source, R.id.stress_value, "field 'stress_value'");
    target.stress_value = finder.castView(view, R.id.stress_value, "field 'stress_value'");
    view = finder.findRequiredView(source, R.id.fatigue_value, "field 'fatigue_value'");
    target.fatigue_value = finder.castView(view, R.id.fatigue_value, "field 'fatigue_value'");
    view = finder.findRequiredView(source, R.id.hrv_state_value, "field 'hrv_state_value'");
    target.hrv_state_value = finder.castView(view, R.id.hrv_state_value, "field 'hrv_state_value'");
    view = finder.findRequiredView(source, R.id.biological_value, "field 'biological_value'");
    target.biological_value = finder.castView(view, R.id.biological_value, "field 'biological_value'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progress_bar'");
    target.progress_bar = finder.castView(view, R.id.progress_bar, "field 'progress_bar'");
    view = finder.findRequiredView(source, R.id.btn_start, "field 'btn_start' and method 'onBtnStart'");
    target.btn_start = finder.castView(view, R.id.btn_start, "field 'btn_start'");
    // The same debounce matters more here: onBtnStart alternates between writing the start and
    // stop orders, so an undebounced double tap would send both.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBtnStart();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_start, "field 'rl_start'");
    target.rl_start = finder.castView(view, R.id.rl_start, "field 'rl_start'");
    view = finder.findRequiredView(source, R.id.fl_hrv, "field 'fl_hrv'");
    target.fl_hrv = finder.castView(view, R.id.fl_hrv, "field 'fl_hrv'");
    view = finder.findRequiredView(source, R.id.hr_value, "field 'hr_value'");
    target.hr_value = finder.castView(view, R.id.hr_value, "field 'hr_value'");
  }

  /**
   * Only the field references are dropped; the click listeners set in bind stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.toolbar_title = null;
    target.history = null;
    target.mHeartBeatView = null;
    target.stress_value = null;
    target.fatigue_value = null;
    target.hrv_state_value = null;
    target.biological_value = null;
    target.progress_bar = null;
    target.btn_start = null;
    target.rl_start = null;
    target.fl_hrv = null;
    target.hr_value = null;
  }
}
