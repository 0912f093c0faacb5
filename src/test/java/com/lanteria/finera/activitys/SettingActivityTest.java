/*
 * Tests SettingActivity with a connected simulated band. A switch pressed through tap sends a C4
 * payload. When the band accepts, the new state is kept in AppSP with a success toast; a refusal,
 * a reply timeout or no link puts the switch back and leaves the stored value on. The rows start
 * PersonMsgActivity with profile 1, GoalActivity and AboutActivity, and the log-out row opens a
 * dialog naming the band. A screen opened before linking still sends through the link made
 * afterwards.
 */
package com.lanteria.finera.activitys;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: the band's notification switches, the rows to other screens and the log-out dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * These fields are set for each test, since JUnit makes a new instance per test method, so
     * Wristband.install runs again for every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Wristband band = Wristband.install();
    private final IConnectManager link = ConnectManager.getInstance();
    private SettingActivity screen;

    private SettingActivity open() {
        // Links and waits for sync before the screen opens.
        link.connect(Wristband.MAC);
        Wristband.until(() -> link.isSyncComplete());
        return screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static void click(View view) {
        view.performClick();
        // Lets posted work, such as a started activity or a dialog, run before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on the switch: only a pressed switch sends its command. */
    private ToggleButton tap(int id) {
        ToggleButton toggle = (ToggleButton) screen.findViewById(id);
        toggle.setPressed(true);
        toggle.performClick();
        toggle.setPressed(false);
        // Half a second for the command to reach the band and its answer to come back.
        Wristband.pass(500);
        return toggle;
    }

    private String next() {
        // Takes the next started activity off the queue and returns its class name.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void switchIsSentToTheBandAndSavedOnItsAnswer() {
        open();
        // Daily goal starts on, so the tap turns it off and sends {1, 0}.
        ToggleButton daily = tap(R.id.setting_daily_goal_togglebtn);
        assertArrayEquals(new byte[]{1, 0}, band.lastPayload("C4"));
        assertFalse(daily.isChecked());
        assertFalse(AppSP.getDaily(context));
        assertEquals(context.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast());

        click(screen.findViewById(R.id.setting_person));
        // peek leaves the intent queued, so the next line reads the same one for its profile
        // extra.
        assertEquals(PersonMsgActivity.class.getName(), shadowOf(screen).peekNextStartedActivity().getComponent().getClassName());
        assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("profile", 0));
        click(screen.findViewById(R.id.setting_goal));
        assertEquals(GoalActivity.class.getName(), next());
        click(screen.findViewById(R.id.setting_about));
        assertEquals(AboutActivity.class.getName(), next());

        click(screen.findViewById(R.id.setting_login_off));
        Dialog logOut = ShadowDialog.getLatestDialog();
        // The log-out text is the exit_login format filled with the stored band name.
        assertEquals(String.format(context.getString(R.string.exit_login), AppSP.getBleName(context)),
                ((TextView) logOut.findViewById(R.id.login_off_text)).getText().toString());
        click(logOut.findViewById(R.id.btn_sure));
        assertFalse(logOut.isShowing());
        // Confirming closes the dialog; the link status stays 1, as after pairing, and the screen
        // stays open.
        assertEquals(1, link.getStatus());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void switchRevertsWhenTheBandRefusesTimesOutOrIsNotConnected() {
        open();
        // The band refuses C4 with 01, so the switch reverts to on and the toast joins the title,
        // the switch name and the failure text.
        band.refuse("C4", "01");
        ToggleButton sedentary = tap(R.id.setting_sedentary_togglebtn);
        assertTrue(sedentary.isChecked());
        assertEquals(context.getString(R.string.setting_title) + context.getString(R.string.setting_sedentary)
                + context.getString(R.string.setting_failed), ShadowToast.getTextOfLatestToast());

        band.ignore("C4");
        ToggleButton ring = tap(R.id.setting_phone_rang_togglebtn);
        // Waits out REPLY_TIMEOUT for the ignored command before checking the revert.
        Wristband.pass(ConnectManager.REPLY_TIMEOUT);
        assertTrue(ring.isChecked());
        assertEquals(context.getString(R.string.device_response_timeout), ShadowToast.getTextOfLatestToast());

        link.disconnect();
        // Count of writes before the tap; it is unchanged afterwards, so nothing was sent while
        // unlinked.
        int written = band.written().size();
        ToggleButton daily = tap(R.id.setting_daily_goal_togglebtn);
        assertTrue(daily.isChecked());
        assertEquals(context.getString(R.string.dis_connect), ShadowToast.getTextOfLatestToast());
        assertEquals(written, band.written().size());

        // No failure changed the stored switches, so all three are still on.
        assertTrue(AppSP.getSedentary(context) && AppSP.getPhoneRang(context) && AppSP.getDaily(context));
    }

    @Test
    public void bandLinkedWhileTheScreenShowsTakesTheSwitch() {
        // The screen opens before any link exists; the link made afterwards still carries the
        // switch command.
        screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        link.connect(Wristband.MAC);
        Wristband.until(() -> link.isSyncComplete());
        tap(R.id.setting_daily_goal_togglebtn);
        assertArrayEquals(new byte[]{1, 0}, band.lastPayload("C4"));
        assertEquals(context.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast());
    }
}
