/*
 * Runs the whole app under Robolectric as a scripted walk-through rather than an assertion test.
 * It starts a local update server and stores its URL in the preferences so the app fetches from
 * it. Each next call takes the screen the previous one started, and each show call writes a
 * numbered PNG of the current screen. The steps depend on order: the profile must be completed
 * before home appears, and the band's data is pushed only after the connection has synced.
 */
package com.lanteria.finera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanteria.finera.activitys.WelcomeActivity;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.updateserver.UpdateServer;
import com.lanteria.finera.util.SPUtil;
import com.lanteria.finera.wristband.Wristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app from its launcher screen with the wristband stand-in in reach, goes
 * through the first-run profile, home, pairing and home with the band's data, and saves a PNG of
 * each screen under target/screens. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Counts the screenshots taken so far, which numbers the files in the order they are taken.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        Wristband band = Wristband.install().setBattery(76);
        UpdateServer server = UpdateServer.start(Files.createTempDirectory("update").toFile());
        SPUtil.put(RuntimeEnvironment.getApplication(), AppConstants.UPDATE_SERVER_KEY, server.url());

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(welcome, "splash");
        // The welcome screen starts the next screen only after some time has passed, so next must
        // run after this step.
        Wristband.pass(3000);
        Activity profile = next(welcome);
        show(profile, "first-run profile");
        type(profile, R.id.edit_nickName, "Ann");
        type(profile, R.id.btn_sex, profile.getString(R.string.female));
        type(profile, R.id.btn_birthday, "1990-3-7");
        type(profile, R.id.edit_height, "165");
        type(profile, R.id.edit_weight, "58");
        type(profile, R.id.edit_arm, "60");
        show(profile, "first-run profile, filled in");
        tap(profile, R.id.btn_complete);
        // Completing the profile shows a confirmation dialog, and the flow goes on only after its
        // confirm button is pressed.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Wristband.pass(100);

        Activity main = next(profile);
        show(main, "home, no band yet");
        tap(main, R.id.connectState);
        Activity scanner = next(main);
        tap(scanner, R.id.rl_add);
        band.advertise();
        Wristband.pass(100);
        show(scanner, "pairing, the band found");
        ((RecyclerView) scanner.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.item_layout).performClick();
        Wristband.until(() -> scanner.isFinishing());

        Activity home = next(scanner);
        // Data pushed before sync completes could arrive before the app is linked, so the test
        // waits for sync first.
        Wristband.until(() -> ConnectManager.getInstance().isSyncComplete());
        band.pushSteps(4321, 172840, 70);
        band.pushBp(118, 76, 68);
        band.pushHr(71);
        band.pushTemperature(36.5);
        Wristband.pass(1000);
        show(home, "home, connected, with the band's data");
        tap(home, R.id.btn_my);
        show(home, "me");
        server.stop();
    }

    /**
     * Skips started intents that have no component, such as implicit ones, and then builds the
     * named screen with that same intent so its extras arrive. The screen must have started an
     * explicit intent.
     */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        try {
            // A class name that cannot be loaded fails the run as an AssertionError.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            Wristband.pass(500);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Each tap is followed by a pause, so the screen it opens or changes has time to react before
     * the next step.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Wristband.pass(500);
    }

    private void show(Activity activity, String what) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor must already be laid out by setup; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // For example, the third shot of MainActivity becomes target/screens/03-MainActivity.png.
        // The counter is incremented first, so numbering starts at 01.
        File file = new File("target/screens", String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen " + shots + ": " + activity.getClass().getSimpleName() + " (" + what + ") -> " + file);
    }
}
