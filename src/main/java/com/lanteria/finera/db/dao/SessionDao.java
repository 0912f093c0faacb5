/*
 * Keeps login records in login_table, with the password stored only as a salted PBKDF2 string from
 * hash. insertToDB and updata hash with a new random salt. findThePhoneNumberToDB reuses the salt
 * of each stored value so that the same password produces the same string, then compares the two.
 * The static db handle is opened on first use and shared by all instances.
 */
package com.lanteria.finera.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.lanteria.finera.bean.LoginResponse;
import com.lanteria.finera.db.DatabaseHelper;
import com.lanteria.finera.interfaces.ISessionDao;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SessionDao implements ISessionDao{
    /**
     *LoginTable 登录帐号管理账号
     * user_phone：用户号码
     * */
    private Context context;
    private static SQLiteDatabase db;
    public SessionDao(Context context){
        this.context = context;
    }
    @Override
    public void insertToDB(LoginResponse loginResponse) {
        if(db == null){
            db = new DatabaseHelper(context).getWritableDatabase();
        }

        ContentValues cv = new ContentValues();

        cv.put("user_phone",loginResponse.getUser_phone());
        cv.put("lastLoginTime",loginResponse.getLastLoginTime());
        // A fresh salt on each write means storing the same password twice gives different
        // strings.
        cv.put("user_pd",hash(loginResponse.getPassword(), null));

        db.replace("login_table", null, cv);
    }

    @Override
    public LoginResponse findThePhoneNumberToDB(String uesr_phone,String user_Pd) {
        if(db == null){
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Cursor cursor = null;
        LoginResponse loginResponse = null;

        try {
            // The phone number is trimmed before matching, and every row with that number is
            // checked.
            cursor = db.query("login_table",null,"user_phone = ?",new String[]{uesr_phone.trim()},null,null,null,null);
            if (cursor != null){
                while (cursor.moveToNext()) {
                    int phoneIndex = cursor.getColumnIndex("user_phone");
                    int lastLoginTimeIndex = cursor.getColumnIndex("lastLoginTime");
                    int user_pdTIndex = cursor.getColumnIndex("user_pd");
                    String base_Pd = cursor.getString(user_pdTIndex);
                    /** 密码也非常，返回正常 */
                    if(MessageDigest.isEqual(hash(user_Pd, base_Pd).getBytes(), base_Pd.getBytes())){
                        // If several rows match, the later one overwrites loginResponse. If none
                        // match, it stays null.
                        loginResponse = new LoginResponse();
                        loginResponse.setUser_phone(cursor.getString(phoneIndex));
                        loginResponse.setPassword(user_Pd);
                        loginResponse.setLastLoginTime(cursor.getString(lastLoginTimeIndex));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return loginResponse;
    }

    @Override
    public int updata(String user_phone, String pd) {
        if(db == null){
            db = new DatabaseHelper(context).getWritableDatabase();
        }

        ContentValues cv = new ContentValues();

        cv.put("user_pd",hash(pd, null));
        // Returns how many rows were updated, which is 0 when no row has that phone number.
        return db.update("login_table", cv, "user_phone = ?", new String[]{user_phone.trim()});
    }

    /** The password as "salt:PBKDF2 key" in Base64, salted anew or with the salt of a stored value. */
    private static String hash(String pd, String stored) {
        try {
            // 16 bytes of salt and a 256-bit key encode in Base64 to 24 and 44 characters, so a
            // stored value is 69 characters including the colon.
            byte[] salt = new byte[16];
            if (stored == null) {
                new SecureRandom().nextBytes(salt);
            } else {
                salt = Base64.decode(stored.split(":")[0], Base64.NO_WRAP);
            }
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(pd.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(key, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Failures are rethrown unchecked, so callers see an IllegalStateException instead of
            // a stored value.
            throw new IllegalStateException(e);
        }
    }
}
