/*
 * Drives the blood pressure calibration screen under Robolectric against a simulated band, in fake
 * time. setUp links the band, opens the screen and confirms the guide dialog, so each test starts
 * at the calibration dialog. enter fills that dialog and reports the field error. measure starts
 * the band's reading, which reopens the same dialog for the second entry. The tests check the
 * reference values kept, the D6 payload (band reading first, then the entered pair), the ±10 rule,
 * stopping with the back key, and failure and timeout handling.
 */
package com.lanteria.finera.activitys;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lanteria.finera.R;
import com.lanteria.finera.util.BloodPressurUtils;
import com.lanteria.finera.widget.dialog.CalibrationDialog;
import com.lanteria.finera.widget.dialog.GuideBpcDialog;
import com.lanteria.finera.widget.dialog.ThreeCalibrationDialog;
import com.lanteria.finera.wristband.Wristband;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.lanteria.finera.activitys.HealthTests.app;
import static com.lanteria.finera.activitys.HealthTests.latestDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Blood pressure calibration: the reference values, the band's measurement, the difference sent and the band's answer. */
@RunWith(RobolectricTestRunner.class)
public class BPCalibrationActivityTest {
    /**
     * Simulated band; lastPayload(order) gives the bytes last written under that order, and
     * refuse/ignore choose how it answers.
     */
    private Wristband band;
    private BPCalibrationActivity screen;

    @Before
    public void setUp() {
        band = HealthTests.linkedBand();
        screen = Robolectric.buildActivity(BPCalibrationActivity.class).setup().get();
        // After setup the latest dialog is the guide; confirming it brings up the calibration
        // dialog that enter casts to.
        latestDialog(GuideBpcDialog.class).findViewById(R.id.btn_sure).performClick();
    }

    /** Types the values into the open calibration dialog and confirms; gives the error shown, if any. */
    private static String enter(String sys, String dsys) {
        Dialog dialog = latestDialog(CalibrationDialog.class);
        EditText sysText = (EditText) dialog.findViewById(R.id.editText_sys);
        EditText dsysText = (EditText) dialog.findViewById(R.id.editText_dsys);
        sysText.setText(sys);
        dsysText.setText(dsys);
        // Errors are cleared first so that a flag left by an earlier call is not read back as this
        // call's result.
        sysText.setError(null);
        dsysText.setError(null);
        dialog.findViewById(R.id.btn_sure).performClick();
        // A systolic error wins over a diastolic one; null means the entry was accepted.
        CharSequence error = sysText.getError() != null ? sysText.getError() : dsysText.getError();
        return error == null ? null : error.toString();
    }

    /** From the instruction dialog to the band's result. */
    private void measure(int systolic, int diastolic) {
        // A valid entry leads to this instruction dialog; confirming it is what starts the
        // measurement.
        latestDialog(ThreeCalibrationDialog.class).findViewById(R.id.btn_sure).performClick();
        // The start order D5 goes out with an empty payload.
        assertArrayEquals(new byte[0], band.lastPayload("D5"));
        HealthTests.shows(screen.btn_start, "Measuring");
        // The countdown begins at 20 as soon as measuring starts.
        HealthTests.shows(screen.blood_pressur_time, "20");
        band.pushBp(systolic, diastolic, 70);
        // Passes fake time until the calibration dialog is on top again, which happens only once
        // the pushed reading has been handled.
        Wristband.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CalibrationDialog;
            }
        });
        assertEquals("" + systolic, screen.systolic_value.getText().toString());
    }

    @Test
    public void calibratesAgainstTheBand() {
        assertNull(enter("125", "82"));
        // The first entry is stored as the systolic reference, here 125.
        assertEquals(125, BloodPressurUtils.getSBP(app()));
        measure(120, 80);
        assertEquals("80", screen.diastolic_value.getText().toString());

        assertNull(enter("125", "82"));
        Wristband.pass(100);
        // Payload order: band systolic, band diastolic, then the second entry, so 120, 80, 125,
        // 82.
        assertArrayEquals(new byte[]{120, 80, 125, 82}, band.lastPayload("D6"));
        SweetAlertDialog done = latestDialog(SweetAlertDialog.class);
        assertEquals("Calibration done", done.getTitleText());
        done.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void referenceRangesAndTheTenPointDifference() {
        assertEquals("Please enter a value", enter("", "80"));
        assertEquals("Please enter a value", enter("120", ""));
        String range = "Systolic 60–255, diastolic 40–150";
        // Both bounds are inclusive: 59, 256, 39 and 151 fail, while 60/150 passes.
        assertEquals(range, enter("59", "80"));
        assertEquals(range, enter("256", "80"));
        assertEquals(range, enter("120", "39"));
        assertEquals(range, enter("120", "151"));
        assertNull(enter("60", "150"));
        // The band reads 66/144, the base for the difference checks below.
        measure(66, 144);

        // yours as entered now: within ±10 of the band's reading, both ends included
        enter("77", "144");
        // 77 − 66 = 11 is outside ±10, so a toast appears and the dialog stays open.
        assertEquals("The band's reading must be within ±10 of yours", ShadowToast.getTextOfLatestToast());
        assertTrue(latestDialog(CalibrationDialog.class).isShowing());
        // After the reset the latest toast is empty, so the next assertion proves that 133 raised
        // a new one (144 − 133 = 11).
        ShadowToast.reset();
        enter("66", "133");
        assertEquals("The band's reading must be within ±10 of yours", ShadowToast.getTextOfLatestToast());
        // 76 − 66 = 10 and 144 − 134 = 10 sit on the edge and are accepted.
        enter("76", "134");
        Wristband.pass(100);
        // 144 and 134 exceed Java's signed byte range, so they are cast to match the bytes as
        // written.
        assertArrayEquals(new byte[]{66, (byte) 144, 76, (byte) 134}, band.lastPayload("D6"));
    }

    @Test
    public void backKeyWhileMeasuringAsksAndStopsTheBand() {
        enter("125", "82");
        latestDialog(ThreeCalibrationDialog.class).findViewById(R.id.btn_sure).performClick();
        // A full down/up pair is dispatched; the screen asks for confirmation rather than
        // finishing.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        latestDialog(SweetAlertDialog.class).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Wristband.pass(100);
        // C1 with 5, 2 is the stop order, sent only after the alert is confirmed.
        assertArrayEquals(new byte[]{5, 2}, band.lastPayload("C1"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bandFailureRetriesFromTheGuideAndTimesOut() {
        // D6 is answered with 01, which the screen shows as a failed calibration.
        band.refuse("D6", "01");
        enter("125", "82");
        measure(120, 80);
        enter("120", "80");
        Wristband.pass(100);
        SweetAlertDialog failed = latestDialog(SweetAlertDialog.class);
        assertEquals("Calibration failed", failed.getTitleText());
        // Confirming the failure returns to the guide dialog, which is what the retry below
        // confirms.
        failed.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();

        // From here D6 gets no answer at all.
        band.ignore("D6");
        latestDialog(GuideBpcDialog.class).findViewById(R.id.btn_sure).performClick();
        enter("125", "82");
        measure(120, 80);
        enter("120", "80");
        // 10000 ms of fake time is enough for the screen's wait on D6 to run out.
        Wristband.pass(10000);
        assertEquals("The band did not answer in time", ShadowToast.getTextOfLatestToast());
    }
}
