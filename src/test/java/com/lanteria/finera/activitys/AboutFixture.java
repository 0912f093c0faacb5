package com.lanteria.finera.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanteria.finera.AppConstants;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.app.XLSApplication;
import com.lanteria.finera.interfaces.DownloadFotaInfoRunable;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.updateserver.UpdateServer;
import com.lanteria.finera.util.SPUtil;
import com.lanteria.finera.util.ThreadUtil;
import com.lanteria.finera.wristband.Wristband;
import com.mediatek.wearable.WearableManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

/** The update server stand-in with an offer, the wristband stand-in, and finding things in dialogs. */
class AboutFixture {
    final Context context = RuntimeEnvironment.getApplication();
    final File folder;
    final UpdateServer server;
    /**
     * Random bytes with a fixed seed are the same on every run, and the two seeds keep the apk and
     * the firmware different from each other.
     */
    final byte[] apk = bytes(5000, 1);
    final byte[] firmware = bytes(2500, 2);

    AboutFixture(File folder) throws IOException {
        this.folder = folder;
        server = UpdateServer.start(folder);
        SPUtil.put(context, AppConstants.UPDATE_SERVER_KEY, server.url());
    }

    /** The server offers this app version (version_en; the "version" of the other channel stays 1.0.0) and firmware. */
    AboutFixture offer(String appVersion, String firmwareVersion) throws IOException {
        String url = server.url();
        // The XML is sent as UTF-8, which matches the encoding it declares.
        write("update.xml", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><info><version>1.0.0</version>"
                + "<version_en>" + appVersion + "</version_en><url_en>" + url + "app.apk</url_en>"
                + "<description>Fixes</description><version_for_w02>" + firmwareVersion + "</version_for_w02>"
                + "<url_for_w02>" + url + "fw.bin</url_for_w02><url_for_en>" + url + "fw_en.bin</url_for_en></info>").getBytes("UTF-8"));
        write("app.apk", apk);
        write("fw.bin", firmware);
        return this;
    }

    void write(String name, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(folder, name));
        out.write(data);
        out.close();
    }

    /** What WelcomeActivity queues at start. */
    void fetch() throws Exception {
        // Runs the download on the app's own pool and blocks until it finishes, so the update info
        // is stored before a screen reads it.
        ThreadUtil.getPool().submit(new DownloadFotaInfoRunable()).get();
    }

    /** The band connected over LE with this firmware, as the app links to it. */
    Wristband connect(int front, int after) {
        Wristband band = Wristband.install().setFirmware(front, after);
        AppSP.setBleMacaddress(context, Wristband.MAC);
        ConnectManager.getInstance().connect(Wristband.MAC);
        // Sync alone is not enough; the test also waits until the stored firmware minor version
        // equals after, meaning the band's version has been read.
        Wristband.until(() -> ConnectManager.getInstance().isSyncComplete()
                && AppSP.getFotaVersion_after(context) == after);
        return band;
    }

    void close() {
        server.stop();
        WearableManager.getInstance().setBand(null);
        WearableManager.getInstance().disconnect();
        // Clears the app-wide FOTA flag so a transfer that was left unfinished cannot block the
        // next test.
        XLSApplication.setIsFotaing(false);
    }

    static byte[] bytes(int size, long seed) {
        byte[] data = new byte[size];
        new Random(seed).nextBytes(data);
        return data;
    }

    static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    /** The view showing exactly this text in the dialog shown last, or null. */
    static TextView find(String text) {
        // Only the most recently shown dialog is searched; if no dialog has been shown, the result
        // is null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Walks the views depth-first and returns the first TextView whose whole text equals the given
     * text.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A click on a row; the main looper then runs ButterKnife's re-enabling of clicks. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void tap(String text) {
        // The text must be present, because a null result from find would throw here.
        find(text).performClick();
    }

    /**
     * Returns the last dialog of that type ever shown, which may since have been dismissed, or
     * null if there was none.
     */
    static <T extends Dialog> T shown(Class<T> type) {
        T last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                last = type.cast(dialog);
            }
        }
        return last;
    }
}
