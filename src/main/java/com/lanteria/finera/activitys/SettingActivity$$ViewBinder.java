/*
 * Connects the settings screen's layout to SettingActivity. bind finds each required view by id in
 * the source, casts it to the field's type and stores it on the target. For the back, person,
 * goal, about and log-off views it also attaches a click listener that calls the matching target
 * method. unbind clears the same eleven fields afterwards. bind must run once the content view
 * exists, because every lookup here is required.
 */
package com.lanteria.finera.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;
import com.lanteria.finera.widget.views.CircleImage;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the description string when the id is absent,
    // so the layout must contain every id bound here. The text names both the field and the
    // handler tied to this view.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onBack'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a fast
    // double tap on back calls onBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_person, "field 'setting_person' and method 'onPerson'");
    target.setting_person = finder.castView(view, R.id.setting_person, "field 'setting_person'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPerson();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_goal, "field 'setting_goal' and method 'onGoal'");
    target.setting_goal = finder.castView(view, R.id.setting_goal, "field 'setting_goal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoal();
      }
    });
    // The three toggles get no listener here; SettingActivity attaches its own checked-change
    // listener to them in onResume.
    view = finder.findRequiredView(source, R.id.setting_daily_goal_togglebtn, "field 'setting_daily_goal_togglebtn'");
    target.setting_daily_goal_togglebtn = finder.castView(view, R.id.setting_daily_goal_togglebtn, "field 'setting_daily_goal_togglebtn'");
    view = finder.findRequiredView(source, R.id.setting_phone_rang_togglebtn, "field 'setting_phone_rang_togglebtn'");
    target.setting_phone_rang_togglebtn = finder.castView(view, R.id.setting_phone_rang_togglebtn, "field 'setting_phone_rang_togglebtn'");
    view = finder.findRequiredView(source, R.id.setting_sedentary_togglebtn, "field 'setting_sedentary_togglebtn'");
    target.setting_sedentary_togglebtn = finder.castView(view, R.id.setting_sedentary_togglebtn, "field 'setting_sedentary_togglebtn'");
    // The password row is stored but gets no click handler.
    view = finder.findRequiredView(source, R.id.setting_modify_password, "field 'setting_modify_password'");
    target.setting_modify_password = finder.castView(view, R.id.setting_modify_password, "field 'setting_modify_password'");
    view = finder.findRequiredView(source, R.id.setting_about, "field 'setting_about' and method 'onAbout'");
    target.setting_about = finder.castView(view, R.id.setting_about, "field 'setting_about'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAbout();
      }
    });
    view = finder.findRequiredView(source, R.id.header_img, "field 'header_img'");
    target.header_img = finder.castView(view, R.id.header_img, "field 'header_img'");
    view = finder.findRequiredView(source, R.id.new_version, "field 'new_version'");
    target.new_version = finder.castView(view, R.id.new_version, "field 'new_version'");
    view = finder.findRequiredView(source, R.id.setting_login_off, "field 'setting_login_off' and method 'onUnLogin'");
    target.setting_login_off = finder.castView(view, R.id.setting_login_off, "field 'setting_login_off'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnLogin();
      }
    });
  }

  /**
   * Only the fields are nulled. The listeners attached in bind stay on the views, and each keeps
   * calling the final target it captured there.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.setting_person = null;
    target.setting_goal = null;
    target.setting_daily_goal_togglebtn = null;
    target.setting_phone_rang_togglebtn = null;
    target.setting_sedentary_togglebtn = null;
    target.setting_modify_password = null;
    target.setting_about = null;
    target.header_img = null;
    target.new_version = null;
    target.setting_login_off = null;
  }
}
