/*
 * Sends log reports to the server. postMessage builds a JSON body with the app version, a numeric
 * log type and the text, and posts it on a new thread with the current UserModule token. It then
 * passes the reply to logRequest, which only logs the outcome by code (200, 400, 500). Any other
 * code, and the literal "User not authorized" reply, add no further log line. Nothing is returned
 * to the caller. All members are static, so it is used without creating an Activity.
 */
package com.example.StarVictory.utils;

import android.app.Activity;

import com.example.StarVictory.StarVictoryLog;
import com.example.StarVictory.activity.WelcomeActivity;
import com.example.StarVictory.modules.UserModule;
import com.example.StarVictory.net.PostBodyJson;
import com.example.StarVictory.net.https.okHttp;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送一些信息到服务器以及一些异常情况
 */
public class SendMessageToSever extends Activity {
    /**
     * Values for logType; postMessage sends them unchanged as "log_type".
     */
    public static final int CLIENT_CRASH = 1201;
    public static final int DEBUG_CONNECT_SUSSES = 1001;
    public static final int DEBUG_NORMAL_INFO = 1002;
    public static final int EXP_NULL_POINTER = 1101;

    public static void postMessage(final String logInfo, final int logType) {
        Thread postThread = new Thread() {
            @Override
            public void run() {
                super.run();
                PostBodyJson postBodyJson = new PostBodyJson();
                // The version is read from WelcomeActivity's static field each time a message is
                // sent.
                postBodyJson.putBody("version", WelcomeActivity.Version);
                postBodyJson.putBody("log_type", logType);
                postBodyJson.putBody("log_content", logInfo);
                okHttp okHttp = null;
                try {
                    okHttp = new okHttp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stays empty if the post fails, so logRequest gets "" and its JSON parse throws,
                // which only prints a stack trace.
                String response = "";
                try {
                   response = okHttp.post(HttpConstant.PostMessage, postBodyJson.getPostJson()
                   , "Authorization", UserModule.getInstance().getToken());
                }
                catch (IOException e) {
                    StarVictoryLog.info(e.toString());
                }

                logRequest(response);
            }
        };

        postThread.start();
    }

    private static void logRequest(Object jsonData) {
        StarVictoryLog.info("消息返回信息" + jsonData.toString());
        // Unlike the user-info reply in HttpRequestCenter, an unauthorized reply here only returns
        // and does not invalidate the token.
        if ("User not authorized".equals(jsonData.toString())) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonData.toString());
            int code = jsonObject.getInt("code");
            // There is no default branch, so codes other than 200, 400 and 500 are logged only by
            // the raw reply line above.
            switch (code)
            {
                case 200:
                    StarVictoryLog.info("发送成功");
                    break;
                case 400:
                    StarVictoryLog.info("发送客户端错误");
                    break;
                case 500:
                    StarVictoryLog.info("发送服务器错误");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
