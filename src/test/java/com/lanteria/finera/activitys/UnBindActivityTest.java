package com.lanteria.finera.activitys;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lanteria.finera.R;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.db.dao.BindDao;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.wristband.Wristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UnBindActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void confirmingUnbindForgetsTheBand() {
        Wristband.install();
        AppSP.setBleName(context, Wristband.NAME);
        AppSP.setBleMacaddress(context, Wristband.MAC);
        final IConnectManager link = ConnectManager.getInstance();
        link.connect(Wristband.MAC);
        Wristband.until(() -> link.isSyncComplete());

        final UnBindActivity screen = Robolectric.buildActivity(UnBindActivity.class).setup().get();
        Wristband.until(() -> ((TextView) screen.findViewById(R.id.bind_mac)).getText().length() > 0);
        assertEquals(Wristband.NAME, ((TextView) screen.findViewById(R.id.bind_name)).getText().toString());
        assertEquals(Wristband.MAC, ((TextView) screen.findViewById(R.id.bind_mac)).getText().toString());

        screen.findViewById(R.id.btn_unbind).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_sure).performClick();
        Wristband.pass(100);

        assertEquals("", new BindDao(context).queryMacFromDB());
        assertEquals(0, link.getStatus());
        assertEquals("", AppSP.getBleMacaddress(context));
        assertEquals(context.getString(R.string.unbind_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
