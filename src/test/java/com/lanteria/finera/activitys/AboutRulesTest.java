/*
 * Tests how the about screen behaves when something fails, plus the two version comparisons it
 * relies on. setUp gives each test its own AboutFixture. The restore helper connects a band with
 * firmware 1.2, sets a WearableManager.Band to play the FOTA link, opens the screen and taps the
 * restore item. Tests then break the transfer through that band, by dropping the link, giving no
 * band at all, or destroying the screen in the middle. They check the toast or dialog that results
 * and that the wake lock and the FOTA flag are released.
 */
package com.lanteria.finera.activitys;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lanteria.finera.R;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.app.XLSApplication;
import com.lanteria.finera.util.Utils;
import com.lanteria.finera.widget.dialog.LoginOffDialog;
import com.lanteria.finera.widget.dialog.NumberProgressDialog;
import com.lanteria.finera.wristband.Wristband;
import com.mediatek.wearable.ClassicLinkBand;
import com.mediatek.wearable.WearableManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.lanteria.finera.activitys.AboutFixture.find;
import static com.lanteria.finera.activitys.AboutFixture.shown;
import static com.lanteria.finera.activitys.AboutFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version comparison, and what the about screen says when the network, a download or the band fails. */
@RunWith(RobolectricTestRunner.class)
public class AboutRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AboutFixture fx;
    /**
     * Kept in a field because the band subclasses below need to reach the screen while a send is
     * in progress.
     */
    private ActivityController<AboutActivity> about;

    @Before
    public void setUp() throws Exception {
        fx = new AboutFixture(folder.getRoot());
    }

    @After
    public void tearDown() {
        fx.close();
    }

    private String s(int id) {
        return fx.context.getString(id);
    }

    @Test
    public void versionsCompareNumberByNumber() {
        Context c = fx.context;
        assertTrue(Utils.hasNewVersion(c, "1.0.1"));
        assertTrue(Utils.hasNewVersion(c, "1.1.0"));
        assertFalse(Utils.hasNewVersion(c, "1.0.0"));
        assertFalse(Utils.hasNewVersion(c, "0.9.9"));
        assertFalse(Utils.hasNewVersion(c, "1.1"));
        AppSP.setFotaVersion_front(c, 1);
        AppSP.setFotaVersion_after(c, 2);
        // With stored firmware 1.2, the minor numbers are compared as numbers, so 1.10 counts as
        // newer because 10 is greater than 2, while a bare "3" does not.
        assertTrue(Utils.compareVersion(c, "1.10"));
        assertTrue(Utils.compareVersion(c, "2.0"));
        assertFalse(Utils.compareVersion(c, "1.2"));
        assertFalse(Utils.compareVersion(c, "0.9"));
        assertFalse(Utils.compareVersion(c, "3"));
    }

    @Test
    public void noNetworkAndFailedDownloadAreReported() throws Exception {
        fx.offer("1.0.0", "1.3").fetch();
        fx.connect(1, 2);
        // Deleting fw.bin after the fetch makes the later firmware download fail while the update
        // info stays in place.
        new File(folder.getRoot(), "fw.bin").delete();
        AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, opening the row shows the request-error dialog instead of the
        // sheet.
        shadowOf(cm).setActiveNetworkInfo(null);
        AboutFixture.click(a, R.id.system_version_layout);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertNotNull(find(s(R.string.request_error)));

        // Restores the real network info, so the second attempt gets as far as the download
        // itself.
        shadowOf(cm).setActiveNetworkInfo(network);
        AboutFixture.click(a, R.id.system_version_layout);
        tap(s(R.string.download_cn_txt));
        Wristband.until(() -> s(R.string.request_error).equals(ShadowToast.getTextOfLatestToast()));
        // A failed download must not leave a partial firmware file behind.
        assertFalse(new File(a.getExternalFilesDir(null), "fota/1.3.bin").exists());
    }

    @Test
    public void restoreNeedsTheBandConnected() {
        AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
        AboutFixture.click(a, R.id.system_restore_layout);
        // Without a connected band, restore stops at a toast and sends nothing.
        assertEquals(s(R.string.dis_connect), ShadowToast.getTextOfLatestToast());
    }

    /** Restore started on a connected band; the FOTA link is played by band (null: no band answers). */
    private void restore(WearableManager.Band band) {
        // The band is connected before setBand replaces the FOTA link, so only the transfer uses
        // the given band.
        fx.connect(1, 2);
        WearableManager.getInstance().setBand(band);
        about = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutFixture.click(about.get(), R.id.system_restore_layout);
        Wristband.until(() -> find(s(R.string.device_restore_txt)) != null);
        tap(s(R.string.device_restore_txt));
    }

    @Test
    public void linkLostDuringTheTransferIsToasted() {
        restore(new ClassicLinkBand(Wristband.MAC) {
            @Override
            public void onSend(String controllerTag, String cmdHeader, byte[] data) {
                super.onSend(controllerTag, cmdHeader, data);
                // Drops the link at the first FOTA command, which is in the middle of the
                // transfer.
                if (controllerTag.equals("FotaController")) {
                    drop();
                }
            }
        });
        String lost = s(R.string.fota_manager_bt_disconnected_while_transfer);
        Wristband.until(() -> lost.equals(ShadowToast.getTextOfLatestToast()));
        // Losing the link closes the progress dialog, which stays in the shown list but is no
        // longer showing.
        assertFalse(shown(NumberProgressDialog.class).isShowing());
    }

    @Test
    public void fotaLinkRefusedEndsInTheFailureDialog() {
        // With no band, no one answers the FOTA link, and the failure dialog must still appear
        // with the flag cleared.
        restore(null);
        Wristband.until(() -> shown(LoginOffDialog.class) != null);
        assertEquals(s(R.string.fota_manager_bt_disconnected_while_transfer),
                ((TextView) shown(LoginOffDialog.class).findViewById(R.id.login_off_text)).getText().toString());
        assertFalse(XLSApplication.isFotaing());
    }

    @Test
    public void leavingDuringTheTransferLetsGoOfItsLockAndFlag() {
        restore(new ClassicLinkBand(Wristband.MAC) {
            @Override
            public void onSend(String controllerTag, String cmdHeader, byte[] data) {
                super.onSend(controllerTag, cmdHeader, data);
                // onSend runs for every chunk; checking isDestroyed makes sure the screen is torn
                // down only once.
                if (controllerTag.equals("FotaController") && !about.get().isDestroyed()) {
                    about.pause().stop().destroy();
                }
            }
        });
        Wristband.until(() -> about.get().isDestroyed());
        // Destroying the screen in the middle of a transfer must release the wake lock and clear
        // the FOTA flag.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(XLSApplication.isFotaing());
    }
}
