/*
 * Connects MainFragment's view fields to the views in its inflated layout, and sends clicks on
 * eight tiles and on the connection label to the fragment's handler methods. bind() takes each id
 * in turn, finds the view through the finder, casts it to the field's type and stores it on the
 * target. For the nine clickable views it also attaches a listener whose doClick calls the
 * matching method on the target. unbind() sets all nineteen fields back to null, so the fields are
 * only usable between a bind() and the next unbind().
 */
package com.lanteria.finera.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.stx.xhb.xbanner.XBanner;
import com.lanteria.finera.R;

/**
 * Type parameter T lets the same binder fill MainFragment or any subclass of it, since every field
 * it touches is declared on MainFragment.
 */
public class MainFragment$$ViewBinder<T extends com.lanteria.finera.fragment.MainFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each view is fetched, cast into its field, and
        // given a listener if it has one, before the next id overwrites the local.
        View view;
        // findRequiredView fails with an exception built from the description string if the id is
        // missing from the layout. A layout without any of these ids therefore makes bind() throw
        // instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.step_layout, "field 'step_layout' and method 'onStep'");
        target.step_layout = finder.castView(view, R.id.step_layout, "field 'step_layout'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // on a tile starts its screen once. The handler runs on the target captured by the final
        // parameter.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStep();
            }
        });
        view = finder.findRequiredView(source, R.id.hrv_layout, "field 'hrv_layout' and method 'onHrv'");
        target.hrv_layout = finder.castView(view, R.id.hrv_layout, "field 'hrv_layout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHrv();
            }
        });
        // Each clickable entry follows the same three steps (find, cast into the field, attach the
        // handler). A new tile needs all three and a matching null assignment in unbind().
        view = finder.findRequiredView(source, R.id.bp_layout, "field 'bp_layout' and method 'onBp'");
        target.bp_layout = finder.castView(view, R.id.bp_layout, "field 'bp_layout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBp();
            }
        });
        view = finder.findRequiredView(source, R.id.temperature_layout, "field 'temperature_layout' and method 'onTemperature'");
        target.temperature_layout = finder.castView(view, R.id.temperature_layout, "field 'temperature_layout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTemperature();
            }
        });
        view = finder.findRequiredView(source, R.id.hr_layout, "field 'hr_layout' and method 'onHr'");
        target.hr_layout = finder.castView(view, R.id.hr_layout, "field 'hr_layout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHr();
            }
        });
        view = finder.findRequiredView(source, R.id.cal_layout, "field 'cal_layout' and method 'onCal'");
        target.cal_layout = finder.castView(view, R.id.cal_layout, "field 'cal_layout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCal();
            }
        });
        view = finder.findRequiredView(source, R.id.sport_layout, "field 'sport_layout' and method 'onSport'");
        target.sport_layout = finder.castView(view, R.id.sport_layout, "field 'sport_layout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSport();
            }
        });
        view = finder.findRequiredView(source, R.id.sleep_layout, "field 'sleep_layout' and method 'onSleep'");
        target.sleep_layout = finder.castView(view, R.id.sleep_layout, "field 'sleep_layout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSleep();
            }
        });
        // power_level and nickName only display text and get no click listener.
        view = finder.findRequiredView(source, R.id.power_level, "field 'power_level'");
        target.power_level = finder.castView(view, R.id.power_level, "field 'power_level'");
        view = finder.findRequiredView(source, R.id.nickName, "field 'nickName'");
        target.nickName = finder.castView(view, R.id.nickName, "field 'nickName'");
        // connectState is both a field the fragment writes status text into and the trigger for
        // onConnect().
        view = finder.findRequiredView(source, R.id.connectState, "field 'connectState' and method 'onConnect'");
        target.connectState = finder.castView(view, R.id.connectState, "field 'connectState'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConnect();
            }
        });
        // The field name and the id differ here: R.id.xbanner fills mXBanner.
        view = finder.findRequiredView(source, R.id.xbanner, "field 'mXBanner'");
        target.mXBanner = finder.castView(view, R.id.xbanner, "field 'mXBanner'");
        view = finder.findRequiredView(source, R.id.step_value, "field 'step_value'");
        target.step_value = finder.castView(view, R.id.step_value, "field 'step_value'");
        view = finder.findRequiredView(source, R.id.bp_value, "field 'bp_value'");
        target.bp_value = finder.castView(view, R.id.bp_value, "field 'bp_value'");
        view = finder.findRequiredView(source, R.id.cal_value, "field 'cal_value'");
        target.cal_value = finder.castView(view, R.id.cal_value, "field 'cal_value'");
        view = finder.findRequiredView(source, R.id.hr_value, "field 'hr_value'");
        target.hr_value = finder.castView(view, R.id.hr_value, "field 'hr_value'");
        view = finder.findRequiredView(source, R.id.temperature_value, "field 'temperature_value'");
        target.temperature_value = finder.castView(view, R.id.temperature_value, "field 'temperature_value'");
        view = finder.findRequiredView(source, R.id.sport_value, "field 'sport_value'");
        target.sport_value = finder.castView(view, R.id.sport_value, "field 'sport_value'");
        view = finder.findRequiredView(source, R.id.sleep_value, "field 'sleep_value'");
        target.sleep_value = finder.castView(view, R.id.sleep_value, "field 'sleep_value'");
    }

    @Override
    public void unbind(T target) {
        target.step_layout = null;
        target.hrv_layout = null;
        target.bp_layout = null;
        target.temperature_layout = null;
        target.hr_layout = null;
        target.cal_layout = null;
        target.sport_layout = null;
        target.sleep_layout = null;
        target.power_level = null;
        target.nickName = null;
        target.connectState = null;
        target.mXBanner = null;
        target.step_value = null;
        target.bp_value = null;
        target.cal_value = null;
        target.hr_value = null;
        target.temperature_value = null;
        target.sport_value = null;
        target.sleep_value = null;
    }
}
