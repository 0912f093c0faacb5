/*
 * Looks up the main screen's radio group, two tab buttons, pager and extra button in the
 * activity's layout and stores them in its fields. Clicks on the two tab buttons go through
 * debouncing listeners to onBtnMain and onBtnMy. unbind sets all five bound fields back to null.
 */
package com.lanteria.finera.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanteria.finera.R;
import com.lanteria.finera.widget.views.CustomViewPager;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_radiogroup, "field 'main_radiogroup'");
    target.main_radiogroup = finder.castView(view, R.id.main_radiogroup, "field 'main_radiogroup'");
    // The tab button is found once and used for both its field and its click listener, so the
    // listener lives on the button itself.
    view = finder.findRequiredView(source, R.id.btn_main, "field 'btn_main' and method 'onBtnMain'");
    target.btn_main = finder.castView(view, R.id.btn_main, "field 'btn_main'");
    // ButterKnife's debouncing listener ignores a further click that comes before the current one
    // has been handled, then calls the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBtnMain();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_my, "field 'btn_my' and method 'onBtnMy'");
    target.btn_my = finder.castView(view, R.id.btn_my, "field 'btn_my'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBtnMy();
      }
    });
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    // This button is bound as a field only, and no click handler is attached to it here.
    view = finder.findRequiredView(source, R.id.button, "field 'button'");
    target.button = finder.castView(view, R.id.button, "field 'button'");
  }

  @Override public void unbind(T target) {
    target.main_radiogroup = null;
    target.btn_main = null;
    target.btn_my = null;
    target.viewPager = null;
    target.button = null;
  }
}
