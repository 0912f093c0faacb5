/*
 * Runs MainActivity under Robolectric against the fake Wristband and checks what the home page
 * shows and which screens it starts. One test binds a band with battery 80 and a nickname, waits
 * for sync, pushes steps, blood pressure and heart rate, and reads the formatted labels before
 * tapping each tile in turn. The other taps the link-state label three times and follows its
 * choice: ask to turn Bluetooth on, open the scanner when no band address is stored, or connect
 * when one is. The static helpers openMain, text and click are shared with HomeRulesTest and
 * MeRulesTest.
 */
package com.lanteria.finera.fragment;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.finera.R;
import com.lanteria.finera.activitys.MainActivity;
import com.lanteria.finera.activitys.ScannerActivity;
import com.lanteria.finera.activitys.BpHrvActivity;
import com.lanteria.finera.activitys.CaloriesActivity;
import com.lanteria.finera.activitys.HeartRateActivity;
import com.lanteria.finera.activitys.HrvActivity;
import com.lanteria.finera.activitys.MountainActivity;
import com.lanteria.finera.activitys.SleepActivity;
import com.lanteria.finera.activitys.SportActivity;
import com.lanteria.finera.activitys.StepActivity;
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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home page against the band: link state, battery, name, live values, tiles and the link-state tap. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeConnectsTheBoundBandShowsItsValuesAndOpensTilesOnceSynced() {
        Wristband band = Wristband.install().setBattery(80);
        ProfileUtils.setNickNameValue(app, "Ann");
        AppSP.setBleMacaddress(app, Wristband.MAC);
        new BindDao(app).insert(Wristband.NAME, Wristband.MAC);
        final MainActivity main = openMain();
        // Waits until the sync is complete and the battery label reads 80%, the setBattery value
        // with a percent sign.
        Wristband.until(() -> ConnectManager.getInstance().isSyncComplete() && text(main, R.id.power_level).equals("80%"));
        assertEquals(main.getString(R.string.main_conected), text(main, R.id.connectState));
        assertEquals("Ann", text(main, R.id.nickName));
        final ImageView banner = (ImageView) ((ViewGroup) main.findViewById(R.id.xbanner)).getChildAt(0);
        // Waits for the first banner image to load, with a drawable twice as wide as it is tall.
        Wristband.until(() -> banner.getDrawable() != null && banner.getDrawable().getIntrinsicWidth() == 2 * banner.getDrawable().getIntrinsicHeight());
        band.pushSteps(1234, 56780, 70);
        band.pushBp(121, 79, 70);
        band.pushHr(72);
        Wristband.until(() -> main.findViewById(R.id.hr_value).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.bp_value).getVisibility() == View.VISIBLE);
        // The pushed 56780 shows as 56.78 kcal, divided by 1000 with two decimals; steps, pressure
        // and heart rate appear as sent, with their units.
        assertEquals("1234 steps", text(main, R.id.step_value));
        assertEquals("56.78 kcal", text(main, R.id.cal_value));
        assertEquals("121/79 mmHg", text(main, R.id.bp_value));
        assertEquals("72 bpm", text(main, R.id.hr_value));

        // tiles and screens pair by index, and each tap's started intent is taken before the next
        // tap.
        int[] tiles = {R.id.step_layout, R.id.hrv_layout, R.id.bp_layout, R.id.temperature_layout, R.id.hr_layout,
                R.id.cal_layout, R.id.sport_layout, R.id.sleep_layout};
        Class<?>[] screens = {StepActivity.class, HrvActivity.class, BpHrvActivity.class, MountainActivity.class,
                HeartRateActivity.class, CaloriesActivity.class, SportActivity.class, SleepActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(main, tiles[i]);
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            if (tiles[i] == R.id.hr_layout) {
                // The heart-rate tile passes the shown value, 72, as a string extra.
                assertEquals("72", opened.getStringExtra("intent_value"));
            }
        }
    }

    @Test
    public void tappingTheLinkStateEnablesBluetoothPairsOrConnects() {
        Wristband band = Wristband.install();
        // With Bluetooth off the label tap asks the system to enable it; once it is on and no
        // address is stored it opens ScannerActivity; with Wristband.MAC stored it connects,
        // reaching status 1.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        final MainActivity main = openMain();
        assertEquals(main.getString(R.string.main_disconected), text(main, R.id.connectState));
        click(main, R.id.connectState);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        click(main, R.id.connectState);
        Intent pairing = shadowOf(main).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), pairing.getComponent().getClassName());

        AppSP.setBleMacaddress(app, Wristband.MAC);
        click(main, R.id.connectState);
        Wristband.until(() -> text(main, R.id.connectState).equals(main.getString(R.string.main_conected)));
        assertEquals(1, ConnectManager.getInstance().getStatus());
    }

    /** The tab host on its home page, past its request to skip battery optimisation. */
    static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taking that first intent here leaves getNextStartedActivity free to return the intent of
        // a later tap, and the assertion fails if some other screen starts first.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(main).getNextStartedActivity().getAction());
        Wristband.pass(100);
        return main;
    }

    static String text(MainActivity main, int id) {
        // Searches from the window's decor view, so labels inside the tab fragments are found too.
        return text(main.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(MainActivity main, int id) {
        click(main.getWindow().getDecorView(), id);
    }

    /** A tap, then the main looper runs so that the next tap is heard (ButterKnife debounces). */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        Wristband.pass(100);
    }
}
