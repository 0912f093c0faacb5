package com.lanteria.finera;

import com.lanteria.finera.util.ThreadUtil;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric keeps static state from one test to the next in the same JVM, while the app expects
 * a new process: before each test's application is created, the app's singletons, its database
 * handles, the default EventBus and the classic link's singletons (RxBus, WearableManager) are
 * dropped, so that each test builds them anew.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    /**
     * Each row holds a class name and the static field that holds its instance. A renamed class or
     * field fails every test's setup with IllegalStateException.
     */
    private static final String[][] STATICS = {
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
            {"com.lanteria.finera.manager.ConnectManager", "connectManager"},
            {"com.lanteria.finera.manager.MessageManager", "messageManager"},
            {"com.lanteria.finera.manager.ScannerManager", "scannerManager"},
            {"com.mediatek.iot.utils.RxBus", "sInstance"},
            {"com.mediatek.wearable.WearableManager", "sInstance"},
            {"com.lanteria.finera.bluetooth.bt.MT2511Controller", "sInstance"},
            {"com.lanteria.finera.bluetooth.bt.DeviceManagerFactory", "btDeviceManager"},
    };
    /**
     * Each of these DAO classes keeps its database handle in a static field named db.
     */
    private static final String[] DAOS = {"BPHDao", "BindDao", "CalorieDao", "CycleDao", "HrDao", "HrvDao",
            "LocusDao", "MountainDao", "RunDao", "SessionDao", "SleepDao", "StepDao", "TemperatureDao"};

    @Override
    public void onSetupApplicationState() {
        // Work the last test left on the app's worker (a screen's queries) ends first, so it can't
        // open that test's database into a DAO handle that this test would then read.
        try {
            // Waiting for an empty task waits out the tasks queued ahead of it on the worker.
            ThreadUtil.getPool().submit(() -> { }).get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            // a worker still held after 5 s: the test that held it has failed already
        }
        // This runs before the application is created, so the app builds its singletons fresh on
        // first use.
        for (String[] field : STATICS) {
            clear(field[0], field[1]);
        }
        for (String dao : DAOS) {
            clear("com.lanteria.finera.db.dao." + dao, "db");
        }
        // ButterKnife's click guard lets one click through until the main looper re-enables it; a
        // test that ends before then would leave every click of the next test ignored.
        set("butterknife.internal.DebouncingOnClickListener", "enabled", true);
    }

    private static void clear(String className, String fieldName) {
        set(className, fieldName, null);
    }

    /**
     * Only static fields are handled: set gets null as the instance.
     */
    private static void set(String className, String fieldName, Object value) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            // A missing class or field fails loudly, rather than letting the last test's state
            // through.
            throw new IllegalStateException(className + "." + fieldName, e);
        }
    }
}
