/*
 * Checks the two account tables on a fresh database. BindDao keeps a single bound band, which is
 * replaced when the same address is inserted again and emptied by delete. SessionDao stores a
 * login, finds it only with the matching password, and lets the password be changed.
 */
package com.lanteria.finera.db.dao;

import android.content.Context;
import android.database.DatabaseUtils;

import com.lanteria.finera.bean.LoginResponse;
import com.lanteria.finera.db.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The bound band and the saved login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountDaoTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Resets the DAOs' static database handles, so this test gets its own database.
        context = DaoTests.freshDb();
    }

    @Test
    public void bindingTheSameBandAgainReplacesItAndUnbindForgetsIt() {
        BindDao dao = new BindDao(context);
        // Nothing is bound yet, so the bind check's first value is false.
        assertFalse(dao.getIsBind().toBlocking().first());
        dao.insert("Band A", "AA:BB:CC:DD:EE:01");
        dao.insert("Band B", "AA:BB:CC:DD:EE:01");
        assertTrue(dao.queryHasDeviceFromDB());
        assertEquals("Band B", dao.queryNameFromDB());
        assertEquals("AA:BB:CC:DD:EE:01", dao.getMac().toBlocking().first());

        dao.delete();
        assertFalse(dao.queryHasDeviceFromDB());
        assertEquals("", dao.queryMacFromDB());
    }

    @Test
    public void loginIsFoundOnlyWithItsPasswordAndANewPasswordIsSaved() {
        SessionDao dao = new SessionDao(context);
        LoginResponse login = new LoginResponse();
        login.setUser_phone("13800000001");
        login.setPassword("secret1");
        login.setLastLoginTime("2023-03-15 08:00:00");
        dao.insertToDB(login);
        assertFalse(DatabaseUtils.stringForQuery(new DatabaseHelper(context).getReadableDatabase(),
                "select user_pd from login_table", null).contains("secret1"));

        assertEquals("2023-03-15 08:00:00", dao.findThePhoneNumberToDB("13800000001", "secret1").getLastLoginTime());
        assertNull(dao.findThePhoneNumberToDB("13800000001", "wrong"));

        dao.updata("13800000001", "secret2");
        // After updata the old password no longer matches, and the new one is returned as given.
        assertNull(dao.findThePhoneNumberToDB("13800000001", "secret1"));
        assertEquals("secret2", dao.findThePhoneNumberToDB("13800000001", "secret2").getPassword());
    }
}
