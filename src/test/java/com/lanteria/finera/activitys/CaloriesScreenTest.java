/*
 * Checks the calories screen against a linked simulated band, reading private fields of its
 * progress ring and goal view by reflection. Each test stores a calorie goal (kept ×1000) and a
 * step total, then opens CaloriesActivity. The burnt value comes from steps at 0.04 kcal each. The
 * first test follows a step push upward, and the second follows a push with fewer steps downward.
 * Sync has to finish before the values are stored, so the screen reads them on a settled link.
 */
package com.lanteria.finera.activitys;

import android.content.Context;

import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.wristband.Wristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

/** The calorie goal comes from the stored goal, the burnt calories from today's steps, live. */
@RunWith(RobolectricTestRunner.class)
public class CaloriesScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void goalAndProgressFromStoredGoalAndLiveSteps() {
        Wristband band = Wristband.install();
        AppSP.setBleMacaddress(context, Wristband.MAC);
        ConnectManager.getInstance().connect(Wristband.MAC);
        Wristband.until(() -> ConnectManager.getInstance().isSyncComplete());
        // 300 kcal is stored as 300000, which is shown as 300 and used as the ring's maximum.
        AppSP.setGoalCal(context, 300 * 1000);
        AppSP.setTotalStep(context, 5000);

        final CaloriesActivity activity = Robolectric.setupActivity(CaloriesActivity.class);
        // steps x 0.04 kcal, against the goal kept x 1000
        Wristband.until(() -> "200.00".equals(ReflectionHelpers.getField(activity.caloriePregress, "value")));
        assertEquals("300", ReflectionHelpers.getField(activity.goal_view, "value"));
        assertEquals(300000, (int) ReflectionHelpers.getField(activity.caloriePregress, "max"));
        // 200 of 300 is 66.67 %, which the ring holds as 66.
        assertEquals(66, (int) ReflectionHelpers.getField(activity.caloriePregress, "progress"));

        // 6000 steps × 0.04 = 240.00, and 240 of 300 is 80 %.
        band.pushSteps(6000, 240000, 70);
        Wristband.until(() -> "240.00".equals(ReflectionHelpers.getField(activity.caloriePregress, "value")));
        assertEquals(80, (int) ReflectionHelpers.getField(activity.caloriePregress, "progress"));
    }

    @Test
    public void theRingComesDownWithFewerSteps() {
        Wristband band = Wristband.install();
        AppSP.setBleMacaddress(context, Wristband.MAC);
        ConnectManager.getInstance().connect(Wristband.MAC);
        Wristband.until(() -> ConnectManager.getInstance().isSyncComplete());
        AppSP.setGoalCal(context, 300 * 1000);
        AppSP.setTotalStep(context, 6000);

        final CaloriesActivity activity = Robolectric.setupActivity(CaloriesActivity.class);
        // With 6000 steps stored, the ring starts at 80.
        Wristband.until(() -> (int) ReflectionHelpers.getField(activity.caloriePregress, "curr") == 80);
        // a new day's count
        band.pushSteps(1500, 60000, 70);
        // 1500 × 0.04 = 60 kcal, 20 % of 300; the ring drops rather than keeping its earlier
        // value.
        Wristband.until(() -> (int) ReflectionHelpers.getField(activity.caloriePregress, "curr") == 20);
    }
}
