/*
 * Wires MyFragment's view fields to the views in a layout and routes clicks on five of them to the
 * fragment's handler methods. bind looks up each required view by id, casts it to the field's type
 * and stores it on the target. Where a field also has a handler, a debouncing listener forwards
 * the click to that method. unbind sets the same fourteen fields back to null so the fragment no
 * longer holds views from a layout it has dropped.
 */
package com.lanteria.finera.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;
import com.lanteria.finera.widget.views.CircleImage;
import com.lanteria.finera.widget.views.ExpandableLayout;

public class MyFragment$$ViewBinder<T extends com.lanteria.finera.fragment.MyFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step reuses the local view variable, so a listener must be attached right after its own
   * lookup and before the next findRequiredView replaces it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from source; the quoted description names the
    // field in that error, so a missing view stops binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.nickName, "field 'nickName'");
    target.nickName = finder.castView(view, R.id.nickName, "field 'nickName'");
    view = finder.findRequiredView(source, R.id.header_img, "field 'header_img' and method 'onHeader'");
    target.header_img = finder.castView(view, R.id.header_img, "field 'header_img'");
    // DebouncingOnClickListener drops further clicks until the main thread has run a later post,
    // so a fast double tap on the avatar opens the profile screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onHeader();
      }
    });
    view = finder.findRequiredView(source, R.id.dis_login_text, "field 'dis_login_text'");
    target.dis_login_text = finder.castView(view, R.id.dis_login_text, "field 'dis_login_text'");
    view = finder.findRequiredView(source, R.id.height_value, "field 'height_value'");
    target.height_value = finder.castView(view, R.id.height_value, "field 'height_value'");
    view = finder.findRequiredView(source, R.id.weight_value, "field 'weight_value'");
    target.weight_value = finder.castView(view, R.id.weight_value, "field 'weight_value'");
    view = finder.findRequiredView(source, R.id.bmi_value, "field 'bmi_value'");
    target.bmi_value = finder.castView(view, R.id.bmi_value, "field 'bmi_value'");
    view = finder.findRequiredView(source, R.id.step_goal_value, "field 'step_goal_value'");
    target.step_goal_value = finder.castView(view, R.id.step_goal_value, "field 'step_goal_value'");
    view = finder.findRequiredView(source, R.id.layout_setting, "field 'layout_setting' and method 'onSetting'");
    target.layout_setting = finder.castView(view, R.id.layout_setting, "field 'layout_setting'");
    // Same debounced forwarding as the avatar, here to onSetting.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onSetting();
      }
    });
    view = finder.findRequiredView(source, R.id.expandableLayout, "field 'expandableLayout'");
    target.expandableLayout = finder.castView(view, R.id.expandableLayout, "field 'expandableLayout'");
    view = finder.findRequiredView(source, R.id.layout_clear, "field 'layout_clear' and method 'onClear'");
    target.layout_clear = finder.castView(view, R.id.layout_clear, "field 'layout_clear'");
    // Clicks on the clear row go to onClear, which asks for confirmation before any data is
    // deleted.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClear();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_has_watch, "field 'layout_has_watch' and method 'onHasWatch'");
    target.layout_has_watch = finder.castView(view, R.id.layout_has_watch, "field 'layout_has_watch'");
    // layout_has_watch and layout_no_watch are both bound and both clickable; the fragment shows
    // only one of them at a time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onHasWatch();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_no_watch, "field 'layout_no_watch' and method 'onNoWatch'");
    target.layout_no_watch = finder.castView(view, R.id.layout_no_watch, "field 'layout_no_watch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onNoWatch();
      }
    });
    view = finder.findRequiredView(source, R.id.ble_name, "field 'ble_name'");
    target.ble_name = finder.castView(view, R.id.ble_name, "field 'ble_name'");
    view = finder.findRequiredView(source, R.id.setting_new_version, "field 'setting_new_version'");
    target.setting_new_version = finder.castView(view, R.id.setting_new_version, "field 'setting_new_version'");
  }

  /**
   * Nulls exactly the fields set in bind; listeners are not removed, since they belong to the
   * views being dropped.
   */
  @Override public void unbind(T target) {
    target.nickName = null;
    target.header_img = null;
    target.dis_login_text = null;
    target.height_value = null;
    target.weight_value = null;
    target.bmi_value = null;
    target.step_goal_value = null;
    target.layout_setting = null;
    target.expandableLayout = null;
    target.layout_clear = null;
    target.layout_has_watch = null;
    target.layout_no_watch = null;
    target.ble_name = null;
    target.setting_new_version = null;
  }
}
