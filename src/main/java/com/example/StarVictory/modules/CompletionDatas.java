/*
 * Process-wide holder, made on first use, of the phone number, verification code, WeChat access
 * token and open id. Sign-in steps set these values and AddPasswordActivity reads them for the
 * bind request. Each field starts as "", so a value that was never set is sent as empty text
 * rather than null.
 */
package com.example.StarVictory.modules;

/**
 * What the WeChat sign-in and the phone check hand on to the screens that bind the account.
 */
public class CompletionDatas {
    private static CompletionDatas instance;
    private String phone = "";
    private String verification_code = "";
    private String access_token = "";
    private String open_id = "";

    public static CompletionDatas getInstance() {
        // Created on first use; the values stay until they are overwritten or the process ends.
        if (instance == null) {
            instance = new CompletionDatas();
        }
        return instance;
    }

    private CompletionDatas() {
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVerification_code() {
        return verification_code;
    }

    public void setVerification_code(String verification_code) {
        this.verification_code = verification_code;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }
}
