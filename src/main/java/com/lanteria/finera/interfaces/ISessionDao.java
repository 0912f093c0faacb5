package com.lanteria.finera.interfaces;

import com.lanteria.finera.bean.LoginResponse;

/**
 * Saved logins (login_table).
 */
public interface ISessionDao {

    /**
     * Saves a login so that it can later be found by phone number and password.
     */
    void insertToDB(LoginResponse loginResponse);

    /** The saved login of this phone number when the password matches, else null. */
    LoginResponse findThePhoneNumberToDB(String phone, String pd);

    /** Stores a new password for the saved login of this phone number; gives the rows changed. */
    int updata(String phone, String pd);
}
