/*
 * Static helpers that each start a new thread, send one HTTP request through the okHttp wrapper
 * and pass the raw response text to a caller-supplied callback on that worker thread. Because
 * callbacks run off the main thread, callers must post any UI work themselves. updateToken and
 * requestMessageVercode deliver an empty string when the request throws. checkVersion,
 * requestRegions and requestBindWechat skip the callback on failure. refeshBalance takes no
 * callback: returnBalance parses the user-info reply and writes it into the UserSelfInfo and
 * UserModule singletons, or reports an invalid token to ClientService.
 */
package com.example.StarVictory.utils;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryApp;
import com.example.StarVictory.StarVictoryLog;
import com.example.StarVictory.activity.interfaces.IHttpRequestReturn;
import com.example.StarVictory.modules.UserModule;
import com.example.StarVictory.modules.UserSelfInfo;
import com.example.StarVictory.net.PostBodyJson;
import com.example.StarVictory.net.https.okHttp;
import com.example.StarVictory.requestEntities.UpdateTokenEntity;
import com.example.StarVictory.services.ClientService;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestCenter {
    //http请求返回
    private static final int GET_BALANCE = 2;
    /**
     * Compared with the "code" field inside the JSON body in returnBalance, not with the HTTP
     * status line.
     */
    public static final int REQUEST_STATUE_CODE_OK = 200;
    /**
     * Passed as the first argument of IHttpRequestReturn.onHttpReturn so one listener can tell
     * which request the response belongs to.
     */
    public static final int REQUEST_TYPE_UPDATE_TOKEN = 1;

    /**
     * The returned "" is only a placeholder sent back at once. The real reply arrives later
     * through requestReturn, and the token is sent as the Authorization header.
     */
    public static String updateToken(final String token, final IHttpRequestReturn requestReturn) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateTokenEntity updateTokenEntity = new UpdateTokenEntity();

                // Starts empty so a failed post still reaches the callback, as "" rather than
                // null.
                String response = "";
                try {
                    okHttp okhttp = new okHttp();
                    response = okhttp.post(HttpConstant.UpdateToken, updateTokenEntity.getJsonString()
                    , "Authorization", token);
                } catch (Exception err){
                    err.printStackTrace();
                }

                requestReturn.onHttpReturn(REQUEST_TYPE_UPDATE_TOKEN, response);
            }
        }).start();
        return "";
    }

    /**
     * The token is read from UserModule when the thread runs, not when this method is called.
     */
    public static void refeshBalance() {
        Thread requestThread = new Thread() {
            @Override
            public void run() {
                super.run();
                String response = "";
                try {
                    okHttp okhttp = new okHttp();
                    response = okhttp.get(HttpConstant.RegisteredURI + "/name/userinfo"
                    , "Authorization", UserModule.getInstance().getToken());
                } catch (Exception err) {
                    err.printStackTrace();
                }
                // Called even after a failure: "" fails JSON parsing in returnBalance and only
                // prints a stack trace.
                returnBalance(response);
            }
        };

        requestThread.start();
    }


    public static void requestBindWechat(final String phone, final String verification_code, final String access_token,
                                         final String open_id,final String password, final String inviteCode,
                                         final IOnRequestCompletionDataReturn returnInterface) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PostBodyJson postBodyJson = new PostBodyJson();
                postBodyJson.putBody("phone", phone);
                postBodyJson.putBody("verification_code",verification_code);
                postBodyJson.putBody("access_token",access_token);
                postBodyJson.putBody("open_id",open_id);
                postBodyJson.putBody("password",password);
                // The version sent is the app's version_number string resource.
                postBodyJson.putBody("version", StarVictoryApp.getInstance().getResources().getString(R.string.version_number));
                postBodyJson.putBody("inviter",inviteCode);
                okHttp okhttpPost = null;
                try {
                    okhttpPost = new okHttp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Sent without an Authorization header. The callback runs only if the post
                    // does not throw an IOException.
                    String response = okhttpPost.post(HttpConstant.BindWechat, postBodyJson.getPostJson());
                    StarVictoryLog.info("绑定微信返回结果" + response);
                    returnInterface.returnAnalusis(response);
                } catch (IOException e) {
                    StarVictoryLog.info(e.toString());
                }
            }
        }).start();
    }

    public static void requestMessageVercode(final String phoneNumber,final IOnRequestMessageVercodeReturn iOnRequestMessageVercodeReturn) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = "";
                try {
                    PostBodyJson postBodyJson = new PostBodyJson();
                    postBodyJson.putBody("phone", phoneNumber);
                    okHttp okhttpPost = new okHttp();
                    // Posts only the phone number to the /phone_auth path under RegisteredURI,
                    // without authorization.
                    response = okhttpPost.post(HttpConstant.RegisteredURI + "/phone_auth", postBodyJson.getPostJson());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                iOnRequestMessageVercodeReturn.returnAnalysis(response);
            }
        }).start();
    }

    /**
     * Plain GET with no token. The raw body goes to returnAnalusis, and on an IOException the
     * callback is skipped.
     */
    public static void checkVersion(final IOnRequestCompletionDataReturn returnInterface) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                okHttp okhttp = new okHttp();
                try {
                    returnInterface.returnAnalusis(okhttp.get(HttpConstant.ClientVersion));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A body that is exactly "User not authorized" is treated as an expired token and stops
     * processing. Otherwise only a JSON body whose code is 200 updates state, and other codes are
     * ignored silently.
     */
    private static void returnBalance(Object object) {
        StarVictoryLog.info("个人信息返回" + object.toString());
        if ("User not authorized".equals(object.toString())) {
            ClientService.getInstance().onUserTokenInvalid();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(object.toString());
            int code = jsonObject.getInt("code");
            if (code == REQUEST_STATUE_CODE_OK) {
                // "data" is read as a string and parsed again. This works whether the server
                // embeds an object or a JSON-encoded string.
                JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                // All arguments are evaluated before updateData runs, so a missing key throws
                // first and nothing is stored. If only "user_name" is missing, the balance data is
                // saved but the name is not.
                UserSelfInfo.getInstance().updateData(dataObject.getString("userbalance"),
                        dataObject.getString("bonus"),
                        dataObject.getString("invitationcode"),
                        dataObject.getString("valied_invitees"),
                        dataObject.getString("invitees"),
                        dataObject.getString("vip_level"),
                        dataObject.getBoolean("time_card"),
                        dataObject.getString("phone"));
                UserModule.getInstance().setUserName(dataObject.getString("user_name"));
            }
        } catch (JSONException err) {
            err.printStackTrace();
        }
    }

    /**
     * 获取服务器线路列表返回
     *
     * @param returnInterface
     */
    public static void requestRegions(final IOnRequestCompletionDataReturn returnInterface) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    okHttp okhttp = new okHttp();
                    response = okhttp.get(HttpConstant.RegionsURL);
                    StarVictoryLog.info("线路列表返回信息" + response);
                    // The callback is inside the try, so an exception thrown by the callback
                    // itself is also caught and printed.
                    returnInterface.returnAnalusis(response);
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Receives the raw response body unparsed. Parsing is left to the implementer.
     */
    public interface IOnRequestCompletionDataReturn {
        public void returnAnalusis(String result);
    }

    public interface IOnRequestMessageVercodeReturn {
        public void returnAnalysis(String result);
    }

}
