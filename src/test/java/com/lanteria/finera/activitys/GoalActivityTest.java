/*
 * Drives the goal screen against a simulated band installed in the field initialiser, before open
 * connects and waits for sync. submit types the step and calorie goals, taps done and waits until
 * a new SweetAlert replaces the dialog that was on top. confirm dismisses it. Steps go out as C2
 * and calories as C6, little-endian, and each is saved only when the band answers it. The checks
 * cover empty fields, an unanswered C6 or C2, and a dropped link that writes nothing.
 */
package com.lanteria.finera.activitys;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lanteria.finera.R;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.wristband.Wristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goals: steps, then calories, sent to the band and saved on its answers. */
@RunWith(RobolectricTestRunner.class)
public class GoalActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Wristband band = Wristband.install();
    private final IConnectManager link = ConnectManager.getInstance();
    private GoalActivity screen;

    private void open() {
        link.connect(Wristband.MAC);
        Wristband.until(() -> link.isSyncComplete());
        screen = Robolectric.buildActivity(GoalActivity.class).setup().get();
    }

    /** Fills in the goals, taps done and returns the title of the alert that follows. */
    private String submit(String steps, String kcal) {
        ((EditText) screen.findViewById(R.id.edit_step)).setText(steps);
        ((EditText) screen.findViewById(R.id.edit_cal)).setText(kcal);
        // The dialog on top is remembered so that the wait does not stop at an alert from an
        // earlier submit.
        final Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btn_complete).performClick();
        Wristband.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText();
    }

    private void confirm() {
        // The confirm button id comes from the SweetAlert library's own resources.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stepsThenCaloriesAreSentAndSavedOnTheAnswers() {
        open();
        assertEquals(context.getString(R.string.updata_success), submit("8000", "300"));
        // 8000 = 0x1F40, sent low byte first as 0x40, 0x1F.
        assertArrayEquals(new byte[]{(byte) 0x40, 0x1F}, band.lastPayload("C2"));
        // 300 kcal × 1000 = 300000 = 0x000493E0, sent as four bytes low first: E0 93 04 00.
        assertArrayEquals(new byte[]{(byte) 0xE0, (byte) 0x93, 0x04, 0}, band.lastPayload("C6"));
        assertEquals(8000, AppSP.getGoalStep(context));
        assertEquals(300000, AppSP.getGoalCal(context));
        confirm();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void goalChecks() {
        open();
        assertEquals(context.getString(R.string.step_empty), submit("", "300"));
        confirm();
        assertEquals(context.getString(R.string.cal_empty), submit("8000", ""));
        confirm();

        // With C6 unanswered the screen reports a timeout, and afterwards the calorie field reads
        // 10 instead of the 400 typed.
        band.ignore("C6");
        assertEquals(context.getString(R.string.device_response_timeout), submit("9000", "400"));
        confirm();
        assertEquals("10", ((EditText) screen.findViewById(R.id.edit_cal)).getText().toString());

        // With C2 also unanswered, the step field afterwards reads 2000 instead of 9000.
        band.ignore("C2");
        assertEquals(context.getString(R.string.device_response_timeout), submit("9000", "400"));
        confirm();
        assertEquals("2000", ((EditText) screen.findViewById(R.id.edit_step)).getText().toString());

        link.disconnect();
        // The count of writes is taken so that the disconnected submit can be shown to send
        // nothing.
        int written = band.written().size();
        assertEquals(context.getString(R.string.dis_connect), submit("8000", "300"));
        assertEquals(written, band.written().size());
        // The stored step goal is 2000: neither the timed-out 9000 nor the disconnected 8000 was
        // saved.
        assertEquals(2000, AppSP.getGoalStep(context));
    }
}
