/*
 * Drives the unbind screen against a linked or a disconnected simulated band and checks that the
 * band is forgotten either way. unbind stores the name and address, links, optionally drops the
 * link, opens the screen and confirms the unbind. The linked case expects a D2 command and an
 * immediate cleanup. The unlinked case expects a prompt after ten seconds, and confirming it does
 * the cleanup.
 */
package com.lanteria.finera.activitys;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lanteria.finera.R;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.db.dao.BindDao;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UnBindActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so each test installs its own band and reaches
     * the ConnectManager singleton through link.
     */
    private final Wristband band = Wristband.install();
    private final IConnectManager link = ConnectManager.getInstance();

    /** The bound band's screen once the unbind is confirmed, with the band linked or out of reach. */
    private UnBindActivity unbind(boolean linked) {
        AppSP.setBleName(context, Wristband.NAME);
        AppSP.setBleMacaddress(context, Wristband.MAC);
        link.connect(Wristband.MAC);
        Wristband.until(() -> link.isSyncComplete());
        if (!linked) {
            // Dropping the link after the sync leaves the band bound in storage but out of reach.
            link.disconnect();
        }

        final UnBindActivity screen = Robolectric.buildActivity(UnBindActivity.class).setup().get();
        // Waits for the address to appear, since the bound device is shown asynchronously.
        Wristband.until(() -> ((TextView) screen.findViewById(R.id.bind_mac)).getText().length() > 0);
        assertEquals(Wristband.NAME, ((TextView) screen.findViewById(R.id.bind_name)).getText().toString());
        assertEquals(Wristband.MAC, ((TextView) screen.findViewById(R.id.bind_mac)).getText().toString());

        screen.findViewById(R.id.btn_unbind).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_sure).performClick();
        // Gives the confirmed unbind 100 ms to run before the callers inspect its result.
        Wristband.pass(100);
        return screen;
    }

    @Test
    public void confirmingUnbindForgetsTheBand() {
        UnBindActivity screen = unbind(true);
        // The first byte of the D2 payload sent to the band must be 2.
        assertEquals(2, band.lastPayload("D2")[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", new BindDao(context).queryMacFromDB());
        assertEquals(0, link.getStatus());
        assertEquals("", AppSP.getBleMacaddress(context));
        assertEquals(context.getString(R.string.unbind_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unansweredUnbindIsAskedThenForgetsTheBand() {
        UnBindActivity screen = unbind(false);
        // With no band to answer, nothing is forgotten straight away.
        assertEquals(Wristband.MAC, new BindDao(context).queryMacFromDB());
        // After ten seconds without a reply, the screen asks whether to forget the band anyway.
        Wristband.pass(10000);
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.unbinding_no_response), ask.getTitleText());
        ask.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals("", new BindDao(context).queryMacFromDB());
        assertTrue(screen.isFinishing());
    }
}
