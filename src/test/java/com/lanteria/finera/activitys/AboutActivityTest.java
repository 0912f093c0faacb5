package com.lanteria.finera.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.lanteria.finera.R;
import com.lanteria.finera.widget.dialog.LoginOffDialog;
import com.lanteria.finera.widget.dialog.NumberProgressDialog;
import com.lanteria.finera.wristband.Wristband;
import com.mediatek.wearable.ClassicLinkBand;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import static com.lanteria.finera.activitys.AboutFixture.find;
import static com.lanteria.finera.activitys.AboutFixture.shown;
import static com.lanteria.finera.activitys.AboutFixture.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The about screen's jobs against the update server and wristband stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AboutFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new AboutFixture(folder.getRoot());
    }

    @After
    public void tearDown() {
        // Stops the server and unlinks the band, so the next test starts disconnected.
        fx.close();
    }

    private String s(int id) {
        return fx.context.getString(id);
    }

    private static String text(AboutActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds the text the update sheet should show. For "1.3" that is release date, then the
     * latest-version label followed by 1.3, then the content label, then "Fixes", which is the
     * description written into update.xml.
     */
    private String sheet(String version) {
        return s(R.string.release_date) + "\n" + s(R.string.the_latest_version) + version + "\n" + s(R.string.content) + "\nFixes";
    }

    /** Taps the sheet's start item once it shows, then lets the transfer run to its end dialog. */
    private byte[] transfer(String start, ClassicLinkBand link) throws Exception {
        // Waits for the item to appear, taps it, and waits for the dialog that ends the transfer.
        // It then joins every command chunk the link recorded, in order, so the result can be
        // compared with the file that was served.
        Wristband.until(() -> find(start) != null);
        tap(start);
        Wristband.until(() -> shown(LoginOffDialog.class) != null);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        for (byte[] chunk : link.commands()) {
            sent.write(chunk);
        }
        return sent.toByteArray();
    }

    @Test
    public void showsVersionsAndBadgesFromTheUpdateInfoFetchedAtStart() throws Exception {
        // Offers app 1.0.1 and firmware 1.3, and the band reports firmware 1.2, so both badges
        // should show that a newer version exists.
        fx.offer("1.0.1", "1.3").fetch();
        fx.connect(1, 2);
        AboutActivity a = Robolectric.setupActivity(AboutActivity.class);

        // The installed app version is 1.0.0, while the firmware version shown is front.after,
        // taken from connect(1, 2).
        assertEquals("v1.0.0", text(a, R.id.app_version));
        assertEquals("v1.2", text(a, R.id.system_version));
        assertEquals(s(R.string.has_new_version), text(a, R.id.app_version_state));
        assertEquals(s(R.string.has_new_version), text(a, R.id.system_version_state));
        assertEquals(a.getResources().getColor(R.color.red), ((TextView) a.findViewById(R.id.system_version_state)).getCurrentTextColor());
    }

    @Test
    public void newerAppIsDownloadedAndItsInstallIsAsked() throws Exception {
        fx.offer("1.0.1", "1.0").fetch();
        AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
        AboutFixture.click(a, R.id.app_version_layout);
        assertNotNull(find(sheet("1.0.1")));
        tap(s(R.string.download_txt));
        // The handler installs and then exits the process: take its message off and install only.
        for (int i = 0; i < 500 && !a.mHandler.hasMessages(AboutActivity.APP_DOWNLOAD_COMPLETE); i++) {
            Thread.sleep(10);
        }
        // Removes the message so the process does not exit, then runs the install step directly.
        a.mHandler.removeMessages(AboutActivity.APP_DOWNLOAD_COMPLETE);
        a.downloadAppComplete();

        ProgressDialog pd = shown(ProgressDialog.class);
        // The progress dialog should be full at the size of the apk, which is 5000 bytes.
        assertEquals(fx.apk.length, pd.getMax());
        assertEquals(fx.apk.length, pd.getProgress());
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the downloaded file, which must match the served apk byte
        // for byte.
        assertArrayEquals(fx.apk, AboutFixture.read(new File(install.getData().getPath())));
    }

    @Test
    public void newerFirmwareIsDownloadedAndSentToTheConnectedBand() throws Exception {
        fx.offer("1.0.0", "1.3").fetch();
        fx.connect(1, 2);
        // Attaches a classic link band that records every command sent to it; transfer reads those
        // records.
        ClassicLinkBand link = new ClassicLinkBand(Wristband.MAC).plugIn();
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutFixture.click(about.get(), R.id.system_version_layout);
        tap(s(R.string.download_cn_txt));

        Wristband.until(() -> find(s(R.string.fota_message_start)) != null);
        assertNotNull(find(sheet("1.3")));
        // The bytes sent over the link must equal fw.bin exactly.
        assertArrayEquals(fx.firmware, transfer(s(R.string.fota_message_start), link));
        assertEquals("100%", ((TextView) shown(NumberProgressDialog.class).findViewById(R.id.show_progress)).getText().toString());
        assertEquals(s(R.string.fota_manager_send_succeed_via_bt),
                ((TextView) shown(LoginOffDialog.class).findViewById(R.id.login_off_text)).getText().toString());
        // The wake lock taken for the transfer must be released after it ends.
        Wristband.until(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
        about.destroy();
    }

    /**
     * This row uses no update server: the firmware comes from restore.bin in the app's assets.
     */
    @Test
    public void hiddenRestoreRowSendsTheFirmwareFromTheAssets() throws Exception {
        fx.connect(1, 2);
        ClassicLinkBand link = new ClassicLinkBand(Wristband.MAC).plugIn();
        AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
        AboutFixture.click(a, R.id.system_restore_layout);

        ByteArrayOutputStream asset = new ByteArrayOutputStream();
        InputStream in = a.getAssets().open("restore.bin");
        // Reads the asset one byte at a time until read returns -1, which gives the expected
        // bytes.
        for (int b = in.read(); b != -1; b = in.read()) {
            asset.write(b);
        }
        in.close();
        assertArrayEquals(asset.toByteArray(), transfer(s(R.string.device_restore_txt), link));
        assertEquals(s(R.string.fota_manager_send_succeed_via_bt),
                ((TextView) shown(LoginOffDialog.class).findViewById(R.id.login_off_text)).getText().toString());
    }
}
