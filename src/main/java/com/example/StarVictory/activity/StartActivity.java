/*
 * Runs at launch to route the user and check the app version. onCreate reads the stored token and,
 * by its presence, shape and expiry, opens the welcome, QR-code login or main page in a fresh
 * task, starting ClientService alongside. Each onResume asks StarVictoryApp for the region and
 * requests version info. The response is posted through a main-thread Handler to
 * RequestVersionResult, which opens CheckVersionActivity when the server's minimum version is
 * higher than this build's version_number string. The handler is created in onCreate, before
 * onResume can use it.
 */
package com.example.StarVictory.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryApp;
import com.example.StarVictory.StarVictoryLog;
import com.example.StarVictory.activity.interfaces.IHttpRequestReturn;
import com.example.StarVictory.modules.UserModule;
import com.example.StarVictory.services.ClientService;
import com.example.StarVictory.utils.HttpRequestCenter;

import org.json.JSONObject;

/**
 * app启动页面<br>
 * 启动程序后，显示本页面，同时确认请求的版本信息<br>
 * 同时判断用户是否登录，如果已经登录并且还在有效期内，进入到主页面
 */
public class StartActivity extends Activity implements IHttpRequestReturn {

    private static final int TIME1000 = 1000;
    private static final int SECONDS_IN_A_DAY = 86400;
    /**
     * Created on the main thread in onCreate, so runnables posted from the version callback run on
     * the UI thread.
     */
    private Handler handler;
    /**
     * How many days before expiry a token is already treated as expired.
     */
    private static final int DAYS_ADVANCE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        checkClientState();
        handler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StarVictoryApp.getInstance().requestRegion();
        // The result is posted to the handler, so RequestVersionResult and any activity it starts
        // run on the main thread.
        HttpRequestCenter.checkVersion(new HttpRequestCenter.IOnRequestCompletionDataReturn() {
            @Override
            public void returnAnalusis(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        StarVictoryLog.info(result);
                        RequestVersionResult(result);
                    }
                });
            }
        });
    }

    /**
     * 判断版本信息，并且跳转到检查版本的activity
     */
    private void RequestVersionResult(Object result) {
        try {
            JSONObject jsonObject = new JSONObject(result.toString());
            StarVictoryLog.info("welcome" + result.toString());
            // Codes other than 200, 400, 404 and 500 are ignored without a message.
            switch (jsonObject.getInt("code")) {
                case 200:
                    // data, new_version and min_version are each fetched with getString and parsed
                    // into their own JSONObject.
                    JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
                    JSONObject cVersionInfo = new JSONObject(jsonObjectData.getString("new_version"));
                    JSONObject sVersionInfo = new JSONObject(jsonObjectData.getString("min_version"));
                    String cuVersionNum = cVersionInfo.getString("version_number");
                    String cuVersionDesc = cVersionInfo.getString("version_desc");
                    String cuVersionDownloadUrl = cVersionInfo.getString("download_url");
                    String sVersionNum = sVersionInfo.getString("version_number");
                    String cuVersionLog = cVersionInfo.getString("version_desc");
                    // Only a minimum version above this build forces the update screen. For
                    // example, min "v1.3.0-x" (1003000) against installed "v1.2.9-x" (1002009)
                    // opens it, while equal values do not.
                    if (getVersionNumToInt(sVersionNum) > getVersionNumToInt(getResources().getString(R.string.version_number))) {
                        Intent intent = new Intent(StartActivity.this, CheckVersionActivity.class);
                        intent.putExtra("newVersionUrl", cuVersionDownloadUrl);
                        intent.putExtra("minVersionNum", sVersionNum);
                        intent.putExtra("newVersionNum", cuVersionNum);
                        intent.putExtra("versionDesc", cuVersionLog);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else if (getVersionNumToInt(cuVersionNum) > getVersionNumToInt(getResources().getString(R.string.version_number))) {
                    }
                    break;
                case 400:
                    showToast("客户端类型错误");
                    break;
                case 404:
                    showToast("客户端版本信息不存在");
                    break;
                case 500:
                    showToast("服务器发生错误，请重试");
                    break;
            }
        } catch (Exception e) {
            // Any parse or missing-field error, including one thrown by getVersionNumToInt, is
            // only logged under the tag "login".
            Log.d("login", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 获得版本号对应的整型
     */
    private static int getVersionNumToInt(String versionNumber){
        // Every "v" is removed, then one character is taken as major, the text between the first
        // and second dots as minor, and the text from the second dot to the first "-" as patch. A
        // string without two dots and a "-" makes substring or parseInt throw.
        versionNumber = versionNumber.replaceAll("v","").trim();
        String major = versionNumber.substring(0,1);
        String minor = versionNumber.substring(versionNumber.indexOf(".")+1, versionNumber.indexOf(".", versionNumber.indexOf(".")+1));
        String patch = versionNumber.substring(versionNumber.indexOf(".", versionNumber.indexOf(".")+1)+1, versionNumber.indexOf("-"));
        // The parts are weighted 1000000, 1000 and 1, so "v1.2.3-beta" gives 1000000 + 2000 + 3 =
        // 1002003.
        return (Integer.parseInt(major)*1000000+Integer.parseInt(minor)*1000+Integer.parseInt(patch));
    }

    /**
     * 检查客户端状态。包括token等是否在有效期内
     */
    private void checkClientState() {
        // The token is read as dot-separated segments. The second segment is URL-safe Base64, decoded into a
        // JSON payload whose "exp" field is in epoch seconds.
        String token = UserModule.getInstance().getToken();
        // A missing token and a token with fewer than two dot-separated segments both lead to the
        // welcome page.
        if ("".equals(token) || null == token){
            turnToActivitySINGLETASK(WelcomeActivity.class);
            startClientService();
        } else {
            if (!token.equals("")) {
                String[] tokens = token.split("\\.");
                if (tokens.length < 2){
                    turnToActivitySINGLETASK(WelcomeActivity.class);
                    startClientService();
                } else {
                    String encodedString = new String(Base64.decode(tokens[1], android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP));
                    try {
                        JSONObject jsonObject = new JSONObject(encodedString);
                        // Expiry is compared in seconds. With exp 3600 seconds ahead, 3600 ≤ 86400
                        // × 1, so the user goes to QR login; with two days left, the main page
                        // opens and the token is refreshed. If the payload is not JSON or lacks
                        // exp, the catch only prints the exception, so no page opens and the
                        // service is not started.
                        if ((jsonObject.getInt("exp") - (System.currentTimeMillis()/1000)) <= SECONDS_IN_A_DAY * DAYS_ADVANCE) {
                            turnToLoginBecauseOfTokenTimeOut(); //跳转到扫码页面
                            startClientService();
                        } else {
                            turnToActivitySINGLETASK(MainPageActivity.class); //跳转到主页面
                            startClientService();
                            // The refresh is given the application instance rather than this
                            // activity as its context.
                            HttpRequestCenter.updateToken(token, StarVictoryApp.getInstance()); //刷新token
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                turnToActivitySINGLETASK(WelcomeActivity.class);
                startClientService();
            }
        }
    }

    /**
     * 开启client后台服务
     */
    private void startClientService() {
        startService(new Intent(this, ClientService.class));
    }

    /**
     * 使用 Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
     * 跳转到目标activity
     */
    protected void turnToActivitySINGLETASK(Class<?> cls) {
        // NEW_TASK with CLEAR_TASK finishes the activities already in the task, so back from the
        // target does not return to this start screen.
        Intent intent = new Intent(this, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * token过期后，跳转到扫码界面
     */
    protected void turnToLoginBecauseOfTokenTimeOut() {
        Intent intent = new Intent(this, QRCodeLoginActivity.class);
        // Marks this launch with the extra "missToken" set to "yes", which the other routes do not
        // send.
        intent.putExtra("missToken", "yes");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHttpReturn(int requestType, String result) {

    }

    public void showToast(final String text) {
        // Posting to the UI thread lets the toast be requested from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(StartActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
