/*
 * Binds WelcomeActivity's root LinearLayout into the ll field so the activity can set its
 * background from the locale; the id is required, and unbind clears the field.
 */
package com.lanteria.finera.activitys;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lanteria.finera.R;

public class WelcomeActivity$$ViewBinder<T extends com.lanteria.finera.activitys.WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll, "field 'll'");
    target.ll = finder.castView(view, R.id.ll, "field 'll'");
  }

  @Override
  public void unbind(T target) {
    target.ll = null;
  }
}
