/*
 * Checks how the step and sleep screens leave the syncing state when the band refuses or ignores
 * the C9 request. timesOut opens a screen, expects its loading dialog, advances the clock past
 * ConnectManager.REPLY_TIMEOUT, and then expects the dialog gone and the timeout toast shown. The
 * tests then read MessageManager's private isSyncing flag or the sleep list.
 */
package com.lanteria.finera.activitys;

import android.app.Dialog;
import android.content.Context;

import com.lanteria.finera.R;
import com.lanteria.finera.db.dao.SleepDao;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.manager.MessageManager;
import com.lanteria.finera.wristband.Wristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.lanteria.finera.fragment.StepScreenTest.connected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A history request the band never answers ends in the sync-timeout message; a refused one ends the sync too. */
@RunWith(RobolectricTestRunner.class)
public class SyncTimeoutTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static BaseActivity timesOut(Class<? extends BaseActivity> screen) {
        BaseActivity activity = Robolectric.setupActivity(screen);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // One extra second past the timeout gives the timer room to fire before the checks.
        Wristband.pass(ConnectManager.REPLY_TIMEOUT + 1000);
        assertFalse(loading.isShowing());
        assertEquals(activity.getString(R.string.synchro_timeout), ShadowToast.getTextOfLatestToast());
        return activity;
    }

    @Test
    public void stepSync() {
        // a refused sync, then one never answered, each end the syncing state (live steps flow again)
        Wristband band = connected(context, Wristband.install()).refuse("C9", "01");
        ActivityController<StepActivity> refused = Robolectric.buildActivity(StepActivity.class).setup();
        // The refusal is an answer, so the dialog closes without waiting for the timeout; polling
        // waits for that reply.
        Wristband.until(() -> !StepActivity.loadingDialog.isShowing());
        assertFalse(ReflectionHelpers.<Boolean>getField(MessageManager.getInstance(), "isSyncing"));
        refused.destroy();
        // The same band now stays silent on C9, so the second screen can only end its sync through
        // the timeout.
        band.ignore("C9");
        timesOut(StepActivity.class);
        assertFalse(ReflectionHelpers.<Boolean>getField(MessageManager.getInstance(), "isSyncing"));
    }

    @Test
    public void sleepSync() {
        // the stored night still lists after the timeout
        new SleepDao(context).insert(2, System.currentTimeMillis() - 3600 * 1000L);
        connected(context, Wristband.install()).ignore("C9");
        SleepActivity activity = (SleepActivity) timesOut(SleepActivity.class);
        Wristband.until(() -> activity.recyclerView.getAdapter() != null);
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());
    }
}
