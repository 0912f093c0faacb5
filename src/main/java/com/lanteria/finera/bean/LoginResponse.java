/*
 * Plain holder with getters and setters and no checks; every field starts as null.
 */
package com.lanteria.finera.bean;

/**
 * A saved login: phone number, password and time of the last login (login_table).
 */
public class LoginResponse {

    private String user_phone;

    private String password;

    /**
     * Kept as text, not parsed, so its format is whatever the writer stored.
     */
    private String lastLoginTime;

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}
