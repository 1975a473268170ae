package com.example.StarVictory.utils;

/**
 * Addresses of the platform's requests, all built on one base address. The base address is the
 * setting "starvictory.server" and points at this machine by default.
 */
public class HttpConstant {
    public static final String BASE_URL = System.getProperty("starvictory.server", "http://127.0.0.1:8700");

    public static final String RegisteredURI = BASE_URL + "/users";
    public static final String LoginURI = BASE_URL + "/login";
    public static final String UpdateToken = BASE_URL + "/token";
    public static final String BindWechat = BASE_URL + "/wechat/bind";
    public static final String WechatQRCode = BASE_URL + "/wechat/qrcode";
    public static final String ClientVersion = BASE_URL + "/client/version";
    public static final String RegionsURL = BASE_URL + "/regions";
    public static final String Captcha = BASE_URL + "/captcha";
    public static final String ResetPasswordURI = BASE_URL + "/password/reset";
    public static final String Verification = BASE_URL + "/verification";
    public static final String Product = BASE_URL + "/products";
    public static final String TimeCard = BASE_URL + "/timecards";
    public static final String PostMessage = BASE_URL + "/logs";

    public static boolean hasDialoged = false;
}
