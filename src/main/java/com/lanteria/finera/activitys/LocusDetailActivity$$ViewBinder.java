/*
 * Ties the track detail screen's layout to the activity's view fields. bind looks up each view by
 * its resource id in the given source, casts it to the type the field declares and stores it on
 * the target. It also sends clicks on the back button to onBack. unbind sets every field that bind
 * filled back to null, so the two lists must name the same fields. bind has to run before the
 * activity touches any of these fields.
 */
package com.lanteria.finera.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.gms.maps.MapView;
import com.lanteria.finera.R;
import com.lanteria.finera.widget.MapviewLayout;
import com.lanteria.finera.widget.views.SportListView;

/**
 * T is bound to the detail activity so that bind and unbind can write its package-private view
 * fields directly, which works only while those fields stay non-private and in this package.
 */
public class LocusDetailActivity$$ViewBinder<T extends com.lanteria.finera.activitys.LocusDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; each pair of lines finds a view and then
    // casts it for its field.
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the source, so
    // a layout without a back view stops binding at this first step.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onBack'");
    // castView checks the found view against the field's declared type, an ImageButton here, and
    // reports a wrong widget type using the same kind of description.
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // The debouncing listener drops a click that arrives while the previous one is still being
    // handled, so rapid taps do not call onBack over and over.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is captured as final, so the listener always calls back into the same activity
        // instance that was bound.
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    // The map view, map layout, scroll view and list use Google Maps and app widget types, so the
    // layout must declare exactly those classes for the casts to pass.
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.mapViewLayout, "field 'mapViewLayout'");
    target.mapViewLayout = finder.castView(view, R.id.mapViewLayout, "field 'mapViewLayout'");
    view = finder.findRequiredView(source, R.id.run_img_type, "field 'run_img_type'");
    target.run_img_type = finder.castView(view, R.id.run_img_type, "field 'run_img_type'");
    view = finder.findRequiredView(source, R.id.txt_time, "field 'txt_time'");
    target.txt_time = finder.castView(view, R.id.txt_time, "field 'txt_time'");
    view = finder.findRequiredView(source, R.id.txt_meter_value, "field 'txt_meter_value'");
    target.txt_meter_value = finder.castView(view, R.id.txt_meter_value, "field 'txt_meter_value'");
    view = finder.findRequiredView(source, R.id.txt_avg_hr, "field 'txt_avg_hr'");
    target.txt_avg_hr = finder.castView(view, R.id.txt_avg_hr, "field 'txt_avg_hr'");
    view = finder.findRequiredView(source, R.id.run_bottom_layout, "field 'run_bottom_layout'");
    target.run_bottom_layout = finder.castView(view, R.id.run_bottom_layout, "field 'run_bottom_layout'");
    view = finder.findRequiredView(source, R.id.cycle_bottom_layout, "field 'cycle_bottom_layout'");
    target.cycle_bottom_layout = finder.castView(view, R.id.cycle_bottom_layout, "field 'cycle_bottom_layout'");
    view = finder.findRequiredView(source, R.id.cycle_img_type, "field 'cycle_img_type'");
    target.cycle_img_type = finder.castView(view, R.id.cycle_img_type, "field 'cycle_img_type'");
    view = finder.findRequiredView(source, R.id.txt_cycle_time, "field 'txt_cycle_time'");
    target.txt_cycle_time = finder.castView(view, R.id.txt_cycle_time, "field 'txt_cycle_time'");
    view = finder.findRequiredView(source, R.id.txt_cycle_avg_hr, "field 'txt_cycle_avg_hr'");
    target.txt_cycle_avg_hr = finder.castView(view, R.id.txt_cycle_avg_hr, "field 'txt_cycle_avg_hr'");
    view = finder.findRequiredView(source, R.id.txt_cal, "field 'txt_cal'");
    target.txt_cal = finder.castView(view, R.id.txt_cal, "field 'txt_cal'");
    view = finder.findRequiredView(source, R.id.mountain_bottom_layout, "field 'mountain_bottom_layout'");
    target.mountain_bottom_layout = finder.castView(view, R.id.mountain_bottom_layout, "field 'mountain_bottom_layout'");
    view = finder.findRequiredView(source, R.id.mountain_img_type, "field 'mountain_img_type'");
    target.mountain_img_type = finder.castView(view, R.id.mountain_img_type, "field 'mountain_img_type'");
    view = finder.findRequiredView(source, R.id.txt_height_value, "field 'txt_height_value'");
    target.txt_height_value = finder.castView(view, R.id.txt_height_value, "field 'txt_height_value'");
    view = finder.findRequiredView(source, R.id.txt_mountain_time, "field 'txt_mountain_time'");
    target.txt_mountain_time = finder.castView(view, R.id.txt_mountain_time, "field 'txt_mountain_time'");
    view = finder.findRequiredView(source, R.id.txt_mountain_avg_hr, "field 'txt_mountain_avg_hr'");
    target.txt_mountain_avg_hr = finder.castView(view, R.id.txt_mountain_avg_hr, "field 'txt_mountain_avg_hr'");
    // The order of the lookups does not matter to the result; what matters is that every id exists
    // in the layout and has the field's type.
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
  }

  @Override
  public void unbind(T target) {
    target.back = null;
    target.toolbar_title = null;
    target.mapView = null;
    target.scrollView = null;
    target.mapViewLayout = null;
    target.run_img_type = null;
    target.txt_time = null;
    target.txt_meter_value = null;
    target.txt_avg_hr = null;
    target.run_bottom_layout = null;
    target.cycle_bottom_layout = null;
    target.cycle_img_type = null;
    target.txt_cycle_time = null;
    target.txt_cycle_avg_hr = null;
    target.txt_cal = null;
    target.mountain_bottom_layout = null;
    target.mountain_img_type = null;
    target.txt_height_value = null;
    target.txt_mountain_time = null;
    target.txt_mountain_avg_hr = null;
    target.listview = null;
  }
}
