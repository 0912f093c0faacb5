/*
 * Exercises the splash screen's start-up work and routing against a local update server and a
 * faked GPS fix. The first launch must create a 32-character app id and start no screen before
 * three seconds. It then opens the profile screen while the update info and the latitude get
 * stored. A second launch, after the first-run flag is set, opens the main screen and keeps the
 * same id, and a launch abandoned early opens nothing.
 */
package com.lanteria.finera.activitys;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.lanteria.finera.AppConstants;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.updateserver.UpdateServer;
import com.lanteria.finera.util.ProfileUtils;
import com.lanteria.finera.util.SPUtil;
import com.lanteria.finera.wristband.Wristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The splash: app id once, the update and GPS tasks, then profile on the first run, else home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void splashRunsTheStartTasksThenRoutesByFirstRun() throws Exception {
        // Serves a minimal update info file from a temporary folder, and the next lines point the
        // app's update-server key at it so the update task fetches locally.
        File folder = Files.createTempDirectory("update").toFile();
        Files.write(new File(folder, AppConstants.UPDATE_INFO_FILE).toPath(),
                "<info><version_en>9.9.9</version_en></info>".getBytes("UTF-8"));
        UpdateServer server = UpdateServer.start(folder);
        SPUtil.put(app, AppConstants.UPDATE_SERVER_KEY, server.url());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5);
        here.setLongitude(113.9);
        // Gives the location manager a last known GPS fix, so the location task has a value to
        // store.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        final Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        String appId = (String) SPUtil.get(app, "app_id", "");
        assertEquals(32, appId.length());
        // At 2900 ms the delayed route must still be pending; the wait below then runs until the
        // splash finishes itself.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        Wristband.until(() -> welcome.isFinishing());
        assertEquals(PersonMsgActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // The start tasks finish on their own schedule, so their results are polled for rather
        // than asserted at once.
        Wristband.until(() -> SPUtil.contains(app, AppSP.FOTA_UPDATA_INFO) && AppSP.getGpsLatitude(app) == 22.5);
        server.stop();

        ProfileUtils.setIsFirst(app);
        Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(appId, SPUtil.get(app, "app_id", ""));

        // left before the three seconds: nothing opens after it
        ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Idling past three seconds after the destroy shows that the pending route was dropped.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
