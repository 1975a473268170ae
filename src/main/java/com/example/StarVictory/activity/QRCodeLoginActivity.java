/*
 * Entry page when nobody is logged in. A WebView loads the WeChat QR code page and exposes an
 * InterfaceHumanVer object to its JavaScript under the name testInterface, and two links open
 * LoginActivity for password or code login. The static instance lets InterfaceHumanVer reach the
 * live page and its public startMainPageActivity, turnToActivityStandered and showToast. onResume
 * reloads the QR code each time the page comes back and handles an intent that reports a lost
 * token.
 */
package com.example.StarVictory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryLog;
import com.example.StarVictory.modules.UserModule;
import com.example.StarVictory.utils.HttpConstant;
import com.example.StarVictory.utils.InterfaceHumanVer;

/**
 * 扫码登录页面<br>
 * 未登录时的入口：网页显示微信扫码登录二维码，扫码结果经 testInterface 交给 InterfaceHumanVer；
 * 另有密码登录和验证码登录两个入口
 */
public class QRCodeLoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * InterfaceHumanVer reaches the page through this while it lives.
     */
    public static QRCodeLoginActivity instance;

    private WebView wvQRCode;
    private TextView tvPasswordLogin;
    private TextView tvVercodeLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_login);

        StarVictoryLog.info("QRCodeLoginActivity启动");
        // Set before the views are built, so the newest page is the one reached. onDestroy clears
        // it only if it still points here.
        instance = this;

        initViews();
        setupEvents();
    }

    private void initViews() {
        tvPasswordLogin = findViewById(R.id.tv_password_login);
        tvVercodeLogin = findViewById(R.id.tv_vercode_login);

        wvQRCode = findViewById(R.id.web_view);
        // A wide viewport together with overview mode scales the page to the WebView's width.
        wvQRCode.getSettings().setUseWideViewPort(true);
        wvQRCode.getSettings().setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes every load fetch the QR page again instead of showing a stored copy.
        wvQRCode.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvQRCode.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl keeps every link inside this WebView rather than
                // opening another app.
                view.loadUrl(url);
                return true;
            }
        });
        // JavaScript is enabled and the bridge is added here in onCreate, before the first load in
        // onResume, so the page's script can call testInterface from the start.
        wvQRCode.getSettings().setJavaScriptEnabled(true);
        wvQRCode.addJavascriptInterface(new InterfaceHumanVer(), "testInterface");
    }

    private void setupEvents() {
        tvPasswordLogin.setOnClickListener(this);
        tvVercodeLogin.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到本页都重新加载，得到一个新的二维码
        wvQRCode.loadUrl(HttpConstant.WechatQRCode);

        // The constant is compared first, so a missing extra (a normal start) gives false without
        // a null check. Setting the token to "" marks the user as logged out in UserModule.
        if (LoginActivity.MISS_TOKEN_YES.equals(getIntent().getStringExtra(LoginActivity.MISS_TOKEN_EXTRA))) {
            UserModule.getInstance().setToken("");
            showToast(LoginActivity.MSG_MISS_TOKEN);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_password_login:// 密码登录
                gotoLogin(LoginActivity.LOGIN_TYPE_PASSWORD);
                break;
            case R.id.tv_vercode_login:// 验证码登录
                gotoLogin(LoginActivity.LOGIN_TYPE_PHONE);
                break;
        }
    }

    private void gotoLogin(String loginType) {
        Intent intent = new Intent(this, LoginActivity.class);
        // LoginActivity reads LOGIN_TYPE_EXTRA to choose password or code login.
        intent.putExtra(LoginActivity.LOGIN_TYPE_EXTRA, loginType);
        startActivity(intent);
    }

    /**
     * 扫码得到令牌后进入主页面，清空任务栈
     */
    public void startMainPageActivity() {
        Intent intent = new Intent(this, MainPageActivity.class);
        // Clears the task, so Back from the main page does not return to the login screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 以普通方式跳转到目标activity
     */
    public void turnToActivityStandered(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    protected void onDestroy() {
        // A newer page may already have replaced instance, and clearing it then would cut
        // InterfaceHumanVer off from that page.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    // 弹出消息
    public void showToast(final String msg) {
        // Posting to the UI thread lets this run from other threads, such as those that call the
        // JavaScript interface.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(QRCodeLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
