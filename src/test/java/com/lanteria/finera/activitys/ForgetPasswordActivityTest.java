/*
 * Exercises the change password screen on a plain Application with a real SQLite database. submit
 * types the account, new password and confirmation, taps modify, idles the main looper and returns
 * the title of the alert shown. One test inserts a login_table row. It then shows that an unknown
 * phone is rejected, that a known one is updated, and that the stored value differs from the typed
 * text but is still found by SessionDao with the plain password. The other test walks the field
 * checks in the order the screen applies them.
 */
package com.lanteria.finera.activitys;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import com.lanteria.finera.R;
import com.lanteria.finera.db.DatabaseHelper;
import com.lanteria.finera.db.dao.SessionDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Change password: the field checks, then the new password stored hashed in login_table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForgetPasswordActivityTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity.
     */
    private ForgetPasswordActivity activity = Robolectric.setupActivity(ForgetPasswordActivity.class);

    private String submit(String account, String password, String confirm) {
        ((EditText) activity.findViewById(R.id.edit_account)).setText(account);
        ((EditText) activity.findViewById(R.id.edit_new_password)).setText(password);
        ((EditText) activity.findViewById(R.id.edit_confirm_password)).setText(confirm);
        activity.findViewById(R.id.btn_modify).performClick();
        // The result alert is posted to the main looper, and idling shows it before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText();
    }

    @Test
    public void newPasswordIsStoredInLoginTable() {
        // Opens the same database the screen writes to, through DatabaseHelper on the activity's
        // context.
        SQLiteDatabase db = new DatabaseHelper(activity).getWritableDatabase();
        ContentValues login = new ContentValues();
        login.put("user_phone", "13800138000");
        login.put("user_pd", "old-password");
        db.insert("login_table", null, login);

        // No row has 13900139000, so the update fails, and only the matching phone succeeds.
        assertEquals(activity.getString(R.string.updata_fail), submit("13900139000", "secret77", "secret77"));
        assertEquals(activity.getString(R.string.modify_success), submit("13800138000", "secret77", "secret77"));

        Cursor cursor = db.query("login_table", new String[]{"user_pd"}, null, null, null, null, null);
        cursor.moveToFirst();
        // The stored password is not the plain text.
        assertNotEquals("secret77", cursor.getString(0));
        cursor.close();
        // A lookup with the plain password finds the row, so it matches the stored form.
        assertNotNull(new SessionDao(activity).findThePhoneNumberToDB("13800138000", "secret77"));
    }

    @Test
    public void fieldChecks() {
        assertEquals(activity.getString(R.string.invalid_account), submit("", "secret77", "secret77"));
        // 10 digits are rejected; the 11-digit number used elsewhere passes.
        assertEquals(activity.getString(R.string.phone_no_length), submit("1380013800", "secret77", "secret77"));
        assertEquals(activity.getString(R.string.invalid_new_password), submit("13800138000", "", ""));
        // 5 and 13 characters are rejected, while the 8-character secret77 is accepted.
        assertEquals(activity.getString(R.string.passwd_no_length), submit("13800138000", "12345", "12345"));
        assertEquals(activity.getString(R.string.passwd_no_length), submit("13800138000", "1234567890123", "1234567890123"));
        // An empty confirmation is reported before a mismatch is checked.
        assertEquals(activity.getString(R.string.invalid_confirm_password), submit("13800138000", "secret77", ""));
        assertEquals(activity.getString(R.string.two_passwd_not_match), submit("13800138000", "secret77", "secret78"));
    }
}
