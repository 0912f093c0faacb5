/*
 * Checks the me page, the second fragment of MainActivity, for how it shows BMI and how clearing
 * the band's calibration ends. Profile values are changed between a pause and resume of the
 * activity so that the page reads them again. The calibration test walks from no band, to a bound
 * but unconnected band, to a connected one, and reads each outcome from the started intent, the
 * latest dialog or the latest toast. clear() confirms the dialog and waits for the toast.
 */
package com.lanteria.finera.fragment;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.lanteria.finera.R;
import com.lanteria.finera.activitys.MainActivity;
import com.lanteria.finera.activitys.ScannerActivity;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.db.dao.BindDao;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.util.ProfileUtils;
import com.lanteria.finera.wristband.Wristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.lanteria.finera.fragment.HomeTest.click;
import static com.lanteria.finera.fragment.HomeTest.openMain;
import static com.lanteria.finera.fragment.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** BMI as the me page shows it, and the ways clearing the band's calibration ends. */
@RunWith(RobolectricTestRunner.class)
public class MeRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bmiIsZeroUntilHeightAndWeightAreKnown() {
        ProfileUtils.setHeightValue(app, 160);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Wristband.pass(100);
        // Fragment index 1 holds the me page; its view is kept and read again after each resume.
        View me = controller.get().getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("0", text(me, R.id.bmi_value));
        ProfileUtils.setWeightValue(app, 55);
        controller.pause().resume();
        // 55 kg over 1.60 m squared is 55 / 2.56 = 21.48, shown to one decimal as 21.5; with
        // weight unset or height 0 the page shows 0.
        assertEquals("21.5", text(me, R.id.bmi_value));
        ProfileUtils.setHeightValue(app, 0);
        controller.pause().resume();
        assertEquals("0", text(me, R.id.bmi_value));
    }

    @Test
    public void clearingTheCalibrationNeedsABoundConnectedBandAndReportsItsReply() {
        Wristband band = Wristband.install().setReachable(false);
        MainActivity main = openMain();
        View me = main.getSupportFragmentManager().getFragments().get(1).getView();
        click(me, R.id.layout_no_watch);
        // With no band bound, the watch row starts an intent whose finish extra is 1, and the
        // clear row opens the scanner.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("finish", 0));
        me.findViewById(R.id.layout_bpc_clear).performClick();
        assertEquals(ScannerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        AppSP.setBleMacaddress(app, Wristband.MAC);
        new BindDao(app).insert(Wristband.NAME, Wristband.MAC);
        me.findViewById(R.id.layout_bpc_clear).performClick();
        // Stored and bound but not connected, the clear row shows a dialog titled no_connect.
        assertEquals(main.getString(R.string.no_connect),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());

        // The band answers D6 with 01, which the page reports as a clearing failure; when the band
        // ignores D6 the page reports a response timeout.
        band.setReachable(true).refuse("D6", "01");
        ConnectManager.getInstance().connect(Wristband.MAC);
        Wristband.until(() -> ConnectManager.getInstance().isSyncComplete());
        assertEquals(main.getString(R.string.bp_calibration_clear_failure), clear(me));
        band.ignore("D6");
        assertEquals(main.getString(R.string.device_response_timeout), clear(me));
    }

    private static String clear(View me) {
        // The toast is reset first so the wait below ends only on this clear's toast.
        ShadowToast.reset();
        me.findViewById(R.id.layout_bpc_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        Wristband.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
