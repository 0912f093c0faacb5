/*
 * Sets up a profile, a step goal and a bound band through preferences and BindDao, then opens the
 * main screen and switches to the me page to check its figures. It clears the band's blood
 * pressure calibration through a confirm dialog, then wipes local records once readings have been
 * stored. Last, it checks which screen each row starts. Every step shares one MainActivity, one me
 * view and one readable database handle, and each step relies on the ones before it.
 */
package com.lanteria.finera.fragment;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.lanteria.finera.R;
import com.lanteria.finera.activitys.BPCalibrationActivity;
import com.lanteria.finera.activitys.MainActivity;
import com.lanteria.finera.activitys.PersonMsgActivity;
import com.lanteria.finera.activitys.SettingActivity;
import com.lanteria.finera.activitys.UnBindActivity;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.db.DatabaseHelper;
import com.lanteria.finera.db.dao.BindDao;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.util.ProfileUtils;
import com.lanteria.finera.widget.views.ExpandableLayout;
import com.lanteria.finera.wristband.Wristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.lanteria.finera.fragment.HomeTest.click;
import static com.lanteria.finera.fragment.HomeTest.openMain;
import static com.lanteria.finera.fragment.HomeTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The me page: profile figures, the band row and its screens, clearing the band's calibration, wiping records. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void meShowsTheProfileAndBandClearsTheCalibrationAndWipesLocalRecords() {
        final Wristband band = Wristband.install();
        ProfileUtils.setNickNameValue(app, "Ann");
        ProfileUtils.setHeightValue(app, 175);
        ProfileUtils.setWeightValue(app, 70);
        AppSP.setGoalStep(app, 8000);
        // The name, MAC and bind row together make the page show a bound band; the bind row must
        // also outlive the wipe, as the final count shows.
        AppSP.setBleName(app, Wristband.NAME);
        AppSP.setBleMacaddress(app, Wristband.MAC);
        new BindDao(app).insert(Wristband.NAME, Wristband.MAC);
        final MainActivity main = openMain();
        click(main, R.id.btn_my);
        Wristband.until(() -> ConnectManager.getInstance().isSyncComplete());
        Wristband.pass(1000);
        // Fragment index 1 is taken to be the me page once btn_my was clicked; nothing is read
        // until sync completes and Wristband.pass(1000) has run.
        View me = main.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("Ann", text(me, R.id.nickName));
        assertEquals("175 cm", text(me, R.id.height_value));
        assertEquals("70 kg", text(me, R.id.weight_value));
        // 70 kg over 1.75 m squared is 70 / 3.0625 = 22.857, shown with one decimal as 22.9.
        assertEquals("22.9", text(me, R.id.bmi_value));
        assertEquals("8000", text(me, R.id.step_goal_value));
        assertEquals(View.VISIBLE, me.findViewById(R.id.layout_has_watch).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.layout_no_watch).getVisibility());
        assertEquals(Wristband.NAME, text(me, R.id.ble_name));

        ExpandableLayout calibration = (ExpandableLayout) me.findViewById(R.id.expandableLayout);
        // The calibration section is expanded first so its content is visible before the clear row
        // is clicked.
        calibration.getHeaderLayout().performClick();
        assertEquals(View.VISIBLE, calibration.getContentLayout().getVisibility());
        me.findViewById(R.id.layout_bpc_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        Wristband.until(() -> main.getString(R.string.bp_calibration_clear_success).equals(ShadowToast.getTextOfLatestToast()));
        // The last frame the band received under D6 must be four zero bytes.
        assertArrayEquals(new byte[4], band.lastPayload("D6"));

        band.pushHr(72);
        band.pushBp(120, 80, 70);
        band.pushTemperature(36.6);
        final SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        // Polls until each of the three tables holds a row, so the wipe below has readings to
        // remove.
        Wristband.until(() -> rows(db, "hr_table") > 0 && rows(db, "bp_table") > 0 && rows(db, "temperature_table") > 0);
        click(me, R.id.layout_clear);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        Wristband.pass(100);
        assertEquals(main.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
        // hr_table and bp_table are emptied, while the temperature row and the bind row remain,
        // one each.
        assertEquals(Arrays.asList(0L, 0L, 1L, 1L), Arrays.asList(rows(db, "hr_table"), rows(db, "bp_table"),
                rows(db, "temperature_table"), rows(db, "bind_table")));

        // Parallel arrays: rows[i] must start screens[i], so their orders must match.
        int[] rows = {R.id.layout_has_watch, R.id.layout_setting, R.id.layout_bpc, R.id.header_img};
        Class<?>[] screens = {UnBindActivity.class, SettingActivity.class, BPCalibrationActivity.class, PersonMsgActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(me, rows[i]);
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // one its own click started.
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Only the header image (i == 3) sends profile = 1; getIntExtra falls back to 0, so
            // for the other rows an absent extra and a 0 both pass.
            assertEquals(i == 3 ? 1 : 0, opened.getIntExtra("profile", 0));
        }
    }

    static long rows(SQLiteDatabase db, String table) {
        return DatabaseUtils.queryNumEntries(db, table);
    }
}
