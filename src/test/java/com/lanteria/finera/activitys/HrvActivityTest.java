/*
 * Drives the HRV screen end to end under Robolectric against a simulated wristband and a
 * plugged-in classic link band. setUp fixes the user's age and links the band. Each test then
 * opens the screen with open(), which waits for the classic link, and presses start with start(),
 * which sends the C1 payload {4, 1}. Time moves only through Wristband.pass, so the
 * acknowledgement dialog, the countdown and the timeouts are stepped explicitly. A finished run
 * fills the value fields and is stored, so HrvHistoryActivity and HrvDao can read it back; failed
 * results are posted straight to the default EventBus as HrvEvent.
 */
package com.lanteria.finera.activitys;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lanteria.finera.R;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.bluetooth.bt.FeatureConfig;
import com.lanteria.finera.db.dao.HrvDao;
import com.lanteria.finera.event.HrvEvent;
import com.lanteria.finera.util.ProfileUtils;
import com.lanteria.finera.util.SPPMacUtil;
import com.lanteria.finera.widget.dialog.BPDialog;
import com.lanteria.finera.widget.dialog.LoadingDialog;
import com.lanteria.finera.wristband.Wristband;
import com.mediatek.wearable.ClassicLinkBand;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static com.lanteria.finera.activitys.HealthTests.app;
import static com.lanteria.finera.activitys.HealthTests.latestDialog;
import static com.lanteria.finera.activitys.HealthTests.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HRV: start, the band's acknowledgement, the timed run with live heart rate, the result and its history. */
@RunWith(RobolectricTestRunner.class)
public class HrvActivityTest {
    /**
     * Linked band from HealthTests, queried with lastPayload for what the app last sent under a
     * key.
     */
    private Wristband band;
    /**
     * Classic link band at the address SPPMacUtil derives from Wristband.MAC, upper-cased; the
     * screen links to it on open.
     */
    private ClassicLinkBand classic;
    /**
     * Kept so a test can destroy this screen before opening another.
     */
    private ActivityController<HrvActivity> controller;
    private HrvActivity screen;

    @Before
    public void setUp() {
        // 30 years old: the HRV library's reference SDNN is then 55 ms
        ProfileUtils.setBirthdayValue(app(), (Calendar.getInstance().get(Calendar.YEAR) - 30) + "-01-01");
        band = HealthTests.linkedBand();
        // Plugged in before any screen opens, so the first open finds it;
        // refusedClassicLinkOffersARetry plugs in a different band first and plugs this one in
        // again later.
        classic = new ClassicLinkBand(SPPMacUtil.getSPPMac(Wristband.MAC).toUpperCase(), "hr_handshake").plugIn();
    }

    /** Opens the screen first in this process: it links up the classic link once it has registered its controller. */
    private void open() {
        controller = Robolectric.buildActivity(HrvActivity.class).setup();
        screen = controller.get();
        // Gives the classic link time to come up before anything is asserted.
        Wristband.pass(100);
    }

    private void start() {
        screen.findViewById(R.id.btn_start).performClick();
        // Lets the start command reach the band and its acknowledgement come back.
        Wristband.pass(100);
    }

    @Test
    public void measuresWithLiveHeartRateAndKeepsTheResult() throws Exception {
        open();
        // A closed loading dialog means the classic link finished while the screen opened.
        assertFalse(latestDialog(LoadingDialog.class).isShowing());
        assertTrue(FeatureConfig.isDeviceSupport2511HR());
        // A classic link packet carrying 72 shows as the live heart rate before any run starts.
        classic.push(classic.packet(22, 72));
        HealthTests.shows(screen.hr_value, "72");

        start();
        // Start sends payload {4, 1}, and the button reads Cancel while the run lasts.
        assertArrayEquals(new byte[]{4, 1}, band.lastPayload("C1"));
        assertEquals("Cancel", screen.btn_start.getText().toString());
        assertTrue(latestDialog(BPDialog.class).isShowing());
        // After 4 s the acknowledgement dialog has closed and the timed run is going.
        Wristband.pass(4000);
        assertFalse(latestDialog(BPDialog.class).isShowing());
        Wristband.pass(60000);
        // The progress bar holds the seconds left; the window of 58 to 61 allows one tick either
        // way after the further 60 s.
        int left = screen.progress_bar.getProgress();
        assertTrue("seconds left " + left, left >= 58 && left <= 61);

        // A finished result whose fourth value, 55000, comes back as the stored SDNN; the screen
        // shows stress 50, fatigue 30, state Normal and biological 30, and the button returns to
        // Start.
        band.pushHrv(30000, 70000, 428, 55000, 70);
        HealthTests.shows(screen.stress_value, "50");
        assertEquals("30", screen.fatigue_value.getText().toString());
        assertEquals("Normal", screen.hrv_state_value.getText().toString());
        assertEquals("30", screen.biological_value.getText().toString());
        assertEquals("Start", screen.btn_start.getText().toString());

        screen.history.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        final HrvHistoryActivity history = Robolectric.buildActivity(HrvHistoryActivity.class, intent).setup().get();
        // The history list loads off the main thread, so this waits until its adapter is set.
        HealthTests.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return history.listview.getAdapter() != null;
            }
        });
        ListView list = history.listview;
        // Exactly one entry, the run just made, carrying the same stress value.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("50", text(list.getAdapter().getView(0, null, list), R.id.pressure_value));
        // Reads the database directly; toBlocking().first() blocks for the first list the query
        // emits.
        assertEquals(55000, new HrvDao(app()).getHrvHistory().toBlocking().first().get(0).getSDNN());
    }

    @Test
    public void stopsOnTheButtonAndOnConfirmedBack() {
        open();
        start();
        Wristband.pass(4000);
        // Pressing Cancel during the run sends the stop payload {4, 2}.
        screen.btn_start.performClick();
        assertArrayEquals(new byte[]{4, 2}, band.lastPayload("C1"));

        // A fresh screen and a fresh run, to check leaving through the back controls.
        controller.destroy();
        screen = Robolectric.buildActivity(HrvActivity.class).setup().get();
        start();
        assertArrayEquals(new byte[]{4, 1}, band.lastPayload("C1"));
        // Neither the back view nor the hardware back key leaves while measuring; each only asks
        // for confirmation.
        screen.back.performClick();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        SweetAlertDialog confirm = latestDialog(SweetAlertDialog.class);
        assertEquals("Stop measuring and leave?", confirm.getTitleText());
        // Confirming stops the run with {4, 2} before the screen finishes.
        confirm.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertArrayEquals(new byte[]{4, 2}, band.lastPayload("C1"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noAcknowledgementAndFailedResultsShowTheirMessages() {
        open();
        // The band never answers C1, so the start waits in vain for the acknowledgement.
        band.ignore("C1");
        start();
        // 5 s without an answer brings up the timeout dialog, and its confirm closes the screen.
        Wristband.pass(5000);
        SweetAlertDialog timeout = latestDialog(SweetAlertDialog.class);
        assertEquals("The band did not answer", timeout.getTitleText());
        timeout.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(screen.isFinishing());

        String[] messages = {"The band left the measurement", "The band could not measure"};
        // Each value goes into LF, HF and SDNN of the shared HrvEvent instance. 0 gives the first
        // message and -1000 the second, and in neither case does a stress value replace the
        // placeholder.
        int[] values = {0, -1000};
        for (int i = 0; i < values.length; i++) {
            screen = Robolectric.buildActivity(HrvActivity.class).setup().get();
            HrvEvent result = HrvEvent.getInstance();
            result.setLF(values[i]);
            result.setHF(values[i]);
            result.setSDNN(values[i]);
            // Cleared so that latestDialog returns only the dialog this post opens.
            ShadowDialog.reset();
            EventBus.getDefault().post(result);
            Wristband.pass(100);
            assertEquals(messages[i], latestDialog(SweetAlertDialog.class).getTitleText());
            assertEquals("--", screen.stress_value.getText().toString());
        }
    }

    @Test
    public void refusedClassicLinkOffersARetry() {
        // A band at another address is plugged in, so linking to the expected address times out
        // and a retry dialog appears.
        new ClassicLinkBand("66:55:44:33:22:11").plugIn();
        open();
        SweetAlertDialog retry = latestDialog(SweetAlertDialog.class);
        assertEquals("Connecting timed out", retry.getTitleText());

        // With the expected band plugged in again, confirming the retry links it.
        classic.plugIn();
        retry.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Wristband.pass(100);
        assertFalse(latestDialog(LoadingDialog.class).isShowing());
        assertTrue(FeatureConfig.isDeviceSupport2511HR());
    }

    @Test
    public void aBandAddressEndingIn00And01GetsItsClassicAddress() {
        // A BLE address whose last two bytes are 00 and 01. The classic band is plugged in only at
        // C8:0F:10:58:FF:01, so it is found only if the screen derives that address.
        AppSP.setBleMacaddress(app(), "C8:0F:10:5A:00:01");
        new ClassicLinkBand("C8:0F:10:58:FF:01", "hr_handshake").plugIn();
        open();
        // No SweetAlertDialog means no retry prompt, so the derived address linked.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
    }
}
