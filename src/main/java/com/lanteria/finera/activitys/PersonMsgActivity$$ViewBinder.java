/*
 * Connects PersonMsgActivity's view fields and click handlers to the views found in a layout
 * source. bind looks up each required view by id, casts it into the matching target field, and
 * attaches a click listener to five of them (back, header_img, btn_sex, btn_birthday,
 * btn_complete) that calls the activity's handler. unbind nulls every field that bind set, so the
 * activity stops referring to those views; the listeners stay attached to them.
 */
package com.lanteria.finera.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;
import com.lanteria.finera.widget.views.CircleImage;

public class PersonMsgActivity$$ViewBinder<T extends com.lanteria.finera.activitys.PersonMsgActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup runs in the same way. findRequiredView fails when the id is missing from source,
   * and the text argument names the field and the method for that error. castView then converts
   * the view to the declared field type. Both calls must succeed before a listener is attached.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'OnBackListener'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // DebouncingOnClickListener ignores clicks that come right after one it has just handled, so a
    // quick double tap on back calls OnBackListener only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnBackListener();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.header_img, "field 'header_img' and method 'onHeader'");
    target.header_img = finder.castView(view, R.id.header_img, "field 'header_img'");
    // Tapping the avatar goes to onHeader, which opens the album-or-camera chooser.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHeader();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_nickName, "field 'edit_nickName'");
    target.edit_nickName = finder.castView(view, R.id.edit_nickName, "field 'edit_nickName'");
    view = finder.findRequiredView(source, R.id.btn_sex, "field 'btn_sex' and method 'onSetSexListener'");
    target.btn_sex = finder.castView(view, R.id.btn_sex, "field 'btn_sex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSetSexListener();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_birthday, "field 'btn_birthday' and method 'onBtnBirthday'");
    target.btn_birthday = finder.castView(view, R.id.btn_birthday, "field 'btn_birthday'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBtnBirthday();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_height, "field 'edit_height'");
    target.edit_height = finder.castView(view, R.id.edit_height, "field 'edit_height'");
    view = finder.findRequiredView(source, R.id.edit_weight, "field 'edit_weight'");
    target.edit_weight = finder.castView(view, R.id.edit_weight, "field 'edit_weight'");
    view = finder.findRequiredView(source, R.id.edit_arm, "field 'edit_arm'");
    target.edit_arm = finder.castView(view, R.id.edit_arm, "field 'edit_arm'");
    // The completion button is the only entry to validation and saving, through onSubmitListener.
    view = finder.findRequiredView(source, R.id.btn_complete, "field 'btn_complete' and method 'onSubmitListener'");
    target.btn_complete = finder.castView(view, R.id.btn_complete, "field 'btn_complete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitListener();
      }
    });
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.layout, "field 'layout'");
  }

  /**
   * This clears exactly the eleven fields that bind assigns. A field read after unbind is null, so
   * any code that runs after this must not touch the views.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.toolbar_title = null;
    target.header_img = null;
    target.edit_nickName = null;
    target.btn_sex = null;
    target.btn_birthday = null;
    target.edit_height = null;
    target.edit_weight = null;
    target.edit_arm = null;
    target.btn_complete = null;
    target.layout = null;
  }
}
