package com.example.StarVictory.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.StarVictory.StarVictoryApp;

/**
 * The logged-in user's token, name, charge type and agreement, kept in SharedPreferences so that
 * they outlive the process.
 */
public class UserModule {
    private static final String NAME_USER_MODULE = "user_module";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_CHARGE_TYPE = "charge_type";
    private static final String KEY_IS_AGREE = "is_agree";
    private static UserModule instance;

    public static UserModule getInstance() {
        if (instance == null) {
            instance = new UserModule();
        }
        return instance;
    }

    private UserModule() {
    }

    private static SharedPreferences getPreferences(String name) {
        return StarVictoryApp.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * "" when no user is logged in.
     */
    public String getToken() {
        return getPreferences(NAME_USER_MODULE).getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        getPreferences(NAME_USER_MODULE).edit().putString(KEY_TOKEN, token).apply();
    }

    public String getUserName() {
        return getPreferences(NAME_USER_MODULE).getString(KEY_USER_NAME, "");
    }

    public void setUserName(String userName) {
        getPreferences(NAME_USER_MODULE).edit().putString(KEY_USER_NAME, userName).apply();
    }

    /**
     * "0" pays with a time card, "1" by the minute (the default).
     */
    public String getChargeType() {
        return getPreferences(NAME_USER_MODULE).getString(KEY_CHARGE_TYPE, "1");
    }

    public void setChargeType(String chargeType) {
        getPreferences(NAME_USER_MODULE).edit().putString(KEY_CHARGE_TYPE, chargeType).apply();
    }

    public void setIsAgree(boolean isAgree) {
        getPreferences(NAME_USER_MODULE).edit().putBoolean(KEY_IS_AGREE, isAgree).apply();
    }

    /**
     * Clears the kept user data and the login screens' "user" preferences.
     */
    public static void clearUserMemory() {
        getPreferences(NAME_USER_MODULE).edit().clear().apply();
        getPreferences("user").edit().clear().apply();
    }
}
