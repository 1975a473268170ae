/*
 * Bridge object whose getSlideData is exposed to WebView JavaScript and saves what it receives in
 * public static fields for other classes to read. A payload carrying nc_token, sessionid and sig
 * fills the three captcha fields. If any of those keys is missing, the same text is parsed again
 * as a QR-login result. An empty token saves access_token and open_id and opens
 * CompletionActivity. A non-empty token is stored in UserModule and HXSConnection, and the main
 * page is opened.
 */
package com.example.StarVictory.utils;

import android.webkit.JavascriptInterface;

import com.example.StarVictory.StarVictoryLog;
import com.example.StarVictory.activity.CompletionActivity;
import com.example.StarVictory.activity.QRCodeLoginActivity;
import com.example.StarVictory.modules.CompletionDatas;
import com.example.StarVictory.modules.UserModule;
import com.ixvinia.operation.HXSConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class InterfaceHumanVer {

    /**
     * Static, so the latest values are shared process-wide and are overwritten by each new
     * callback.
     */
    public static String NC_TOKEN = "", SESSION_ID = "", CAPTCHA_SIGN = "";
    public static final String SCENE = "nc_login_h5";
    public static String QRCODE_TOKEN = "";

    /**
     * Invoked by the WebView on its JavaScript thread, not the UI thread.
     */
    @JavascriptInterface
    public void getSlideData(String sdata) {
        StarVictoryLog.info("滑块返回值" + sdata);

        try {
            JSONObject object = new JSONObject(sdata);
            // Assigned one at a time: if "sig" is missing, NC_TOKEN and SESSION_ID already hold
            // the new values when the QR branch runs.
            NC_TOKEN = object.getString("nc_token");
            SESSION_ID = object.getString("sessionid");
            CAPTCHA_SIGN = object.getString("sig");
        } catch (JSONException err) {
            //扫码登陆
            try {
                JSONObject object = new JSONObject(sdata);
                QRCODE_TOKEN = object.getString("token");
                // Before navigating, access_token and open_id from the same payload are copied
                // into CompletionDatas so the next page can read them.
                if("".equals(QRCODE_TOKEN)) {
                    //跳转完善个人信息页面
                    CompletionDatas.getInstance().setAccess_token(object.getString("access_token"));
                    CompletionDatas.getInstance().setOpen_id(object.getString("open_id"));
                    onScanTokenNull();
                } else {
                    //保存令牌并跳转主页面
                    UserModule.getInstance().setToken(QRCODE_TOKEN);
                    HXSConnection.getInstance().setUserToken(QRCODE_TOKEN);
                    // The static instance is checked first, so a token arriving after the QR
                    // screen is gone is still saved but opens nothing.
                    if(QRCodeLoginActivity.instance != null) {
                        QRCodeLoginActivity.instance.startMainPageActivity();
                    }
                }
            } catch (Exception err1) {
                err1.printStackTrace();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private void onScanTokenNull() {
        QRCodeLoginActivity.instance.turnToActivityStandered(CompletionActivity.class);
    }
}
